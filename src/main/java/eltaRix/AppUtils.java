/*
 * Static helpers on top of PrefUtils. They cover text cleanup, the name of the active network,
 * turning JSON text into a string map with the shared Gson, opening the store page, random chance
 * rolls, and reading or writing UTF-8 files in the app's internal or external storage. None of
 * them keep state except one shared Random.
 */
package eltaRix;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.appsflyer.GsonHolder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Random;

import app.android.PrefUtils;

/** Preferences (from PrefUtils), files, JSON maps, the store page and chance rolls for the app. */
public class AppUtils extends PrefUtils {
    /**
     * One Random serves every roll, so repeated calls don't create and reseed a new generator.
     */
    private static final Random RANDOM = new Random();

    public static String normalizeSpaces(String text) {
        // Null gives an empty string. Otherwise the text is trimmed and each run of whitespace
        // becomes one space, so '  a   b ' becomes 'a b'.
        return text == null ? "" : text.trim().replaceAll("\\s+", " ");
    }

    public static String getNetworkName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and having no active network both give an empty string.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? "" : info.getTypeName();
    }

    /** The JSON object text as a map, or null when it does not parse. */
    public static Map<String, String> parseJsonToMap(String json) {
        try {
            // The anonymous TypeToken subclass keeps the full Map<String, String> type, so Gson
            // builds that map. Any parse failure returns null instead of throwing.
            return GsonHolder.getGson().fromJson(json, new TypeToken<Map<String, String>>() {
            }.getType());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Opens the store page of the package, with the session as referrer. */
    public static void openAppPage(Context context, String packageName, String sessionId) {
        String url = "market://details?id=" + packageName;
        // A null or empty session adds no referrer. Otherwise the session is URI-encoded so that
        // an '&' or '=' in it can't break the query.
        if (!TextUtils.isEmpty(sessionId)) {
            url += "&referrer=" + Uri.encode(sessionId);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets this start from a context that is not an activity, such as the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** True with the given chance, from 0 (never) to 1 (always). */
    public static boolean rollChance(float chance) {
        // nextFloat lies in [0, 1), so a chance of 0 never passes and a chance of 1 always does. A
        // chance of 0.25 passes about a quarter of the time.
        return RANDOM.nextFloat() < chance;
    }

    public static String readFile(Context context, String name, boolean internal) throws IOException {
        try (FileInputStream in = new FileInputStream(file(context, name, internal))) {
            // The buffer is sized by available(), and only the bytes actually read are decoded.
            // Math.max turns a -1 read result into an empty string.
            byte[] data = new byte[in.available()];
            int read = in.read(data);
            return new String(data, 0, Math.max(read, 0), StandardCharsets.UTF_8);
        }
    }

    public static void writeFile(Context context, String name, String content, boolean internal) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file(context, name, internal))) {
            // Replaces any existing file and writes the content as UTF-8, the same charset
            // readFile decodes with.
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static File file(Context context, String name, boolean internal) {
        // When internal is true this uses the app's private files dir, otherwise its external
        // files dir; readFile and writeFile both resolve names here.
        return new File(internal ? context.getFilesDir() : context.getExternalFilesDir(null), name);
    }
}
