package eltaRix;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.adjust.sdk.Adjust;
import com.appsflyer.AppContext;
import com.ut.device.UTDevice;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import Lookup.StringDecoder;

@SuppressWarnings({"UnusedCatchParameter", "ResultOfMethodCallIgnored", "deprecation", "WeakerAccess"})
public class NetworkUtil {

    public static String getAndroidId(Context context) {
        try {
            String key = StringDecoder.decode(new byte[]{}, "");
            String id = Settings.Secure.getString(context.getContentResolver(), key);
            return !TextUtils.isEmpty(id) ? id : StringDecoder.decode(new byte[]{}, "");
        } catch (Exception ignored) {
            return StringDecoder.decode(new byte[]{}, "");
        }
    }

    public static String getManufacturer() {
        return AppUtils.normalizeSpaces(Build.MANUFACTURER);
    }

    public static String getModel() {
        return AppUtils.normalizeSpaces(Build.MODEL);
    }

    public static String getNetworkName(Context context) {
        return AppUtils.getNetworkName(context);
    }

    public static int getActiveNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        if (cm == null) {
            return -1;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            return -1;
        }
        return info.getType();
    }

    public static boolean isRooted() {
        String buildTags = Build.TAGS;
        if (buildTags != null && buildTags.contains(StringDecoder.decode(new byte[]{}, ""))) {
            return true;
        }
        String[] paths = {StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, "")};
        try {
            for (String path : paths) {
                if (new File(path).exists()) {
                    return true;
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        ArrayList<String> results = runCommand(new String[]{StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "")});
        return results != null && results.size() > 0;
    }

    private static ArrayList<String> runCommand(String[] command) {
        ArrayList<String> results = new ArrayList<>();
        Process process;
        try {
            process = Runtime.getRuntime().exec(command);
        } catch (Exception e) {
            return null;
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                results.add(line);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            process.destroy();
        }
        return results;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        if (cm == null) {
            return false;
        }
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo == null) {
            return false;
        }
        if (!netInfo.isAvailable()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (Network network : cm.getAllNetworks()) {
                NetworkInfo networkInfo = cm.getNetworkInfo(network);
                // Exclude VPN from active networks
                if (networkInfo != null && networkInfo.getType() != ConnectivityManager.TYPE_VPN && networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                    return true;
                }
            }
        } else {
            NetworkInfo[] networkInfoArray = cm.getAllNetworkInfo();
            if (networkInfoArray == null) {
                return false;
            }
            for (NetworkInfo netInfoItem : networkInfoArray) {
                if (netInfoItem.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String getScreenResolution(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        return widthPixels + StringDecoder.decode(new byte[]{}, "") + heightPixels;
    }

    public static String getAndroidId() {
        try {
            String key = StringDecoder.decode(new byte[]{}, "");
            String id = Settings.Secure.getString(AppContext.getContext().getContentResolver(), key);
            return !TextUtils.isEmpty(id) ? id : StringDecoder.decode(new byte[]{}, "");
        } catch (Exception ignored) {
            return StringDecoder.decode(new byte[]{}, "");
        }
    }

    public static String getStoredValue() {
        return AppUtils.getByKey(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
    }

    public static Map<String, String> getIdentifiers() {
        try {
            String adjustAdid = Adjust.getAdid();
            String androidId = NetworkUtil.getAndroidId();
            Map<String, String> results = new HashMap<>();
            results.put(StringDecoder.decode(new byte[]{}, ""), adjustAdid);
            results.put(StringDecoder.decode(new byte[]{}, ""), androidId);
            return results;
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getUtdid() {
        return UTDevice.getUtdid(AppContext.getContext());
    }

    public static String getCertificateHash() {
        if (DebugUtils.isDebug(AppContext.getContext())) {
            return "";
        }
        try {
            Context context = AppContext.getContext();
            if (context == null) {
                return "";
            }
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            PackageInfo info = null;
            try {
                info = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            byte[] cert = info.signatures[0].toByteArray();
            ByteArrayInputStream input = new ByteArrayInputStream(cert);
            CertificateFactory cf = null;
            try {
                cf = CertificateFactory.getInstance(StringDecoder.decode(new byte[]{}, ""));
            } catch (CertificateException e) {
                e.printStackTrace();
            }
            X509Certificate c = null;
            try {
                c = (X509Certificate) cf.generateCertificate(input);
            } catch (CertificateException e) {
                e.printStackTrace();
            }
            String hexString = null;
            try {
                byte[] publicKey = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, "")).digest(c.getEncoded());
                hexString = Base64.encodeToString(publicKey, Base64.NO_WRAP);
            } catch (NoSuchAlgorithmException e1) {
                e1.printStackTrace();
            } catch (CertificateEncodingException e) {
                e.printStackTrace();
            }
            return hexString;
        } catch (Exception ignored) {
        }
        return "";
    }

    public static String digestHex(String value) {
        return digestHex(value.getBytes());
    }

    public static String digestHex(byte[] value) {
        return toHex(digest(value));
    }

    private static byte[] digestBytes(String value) {
        return digest(value.getBytes());
    }

    private static byte[] digest(byte[] input) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, ""));
            messageDigest.update(input);
            input = messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return input;
    }

    protected static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private static String toHex(byte[] b) {
        char[] result = new char[b.length * 2];
        int cnt = 0;
        for (byte v : b) {
            result[cnt++] = HEX_DIGITS[v >>> 4 & 0x0F];
            result[cnt++] = HEX_DIGITS[v & 0x0F];
        }
        return new String(result);
    }

    public static String getIdSuffix() {
        String value = AppUtils.getByKey(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
        if (TextUtils.isEmpty(value)) {
            String digest = NetworkUtil.digestHex(NetworkUtil.getAndroidId());
            if (TextUtils.isEmpty(digest)) {
                return "";
            }
            value = digest.substring(digest.length() - 1).toLowerCase();
            AppUtils.putAndCommitKey(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), value);
        }
        return value;
    }

    public static boolean isValidHexSuffix(String value) {
        if (TextUtils.isEmpty(value)) {
            return true;
        }
        if (value.length() > 2) {
            return false;
        }
        final String set = String.valueOf(HEX_DIGITS);
        for (int i = 0; i < value.length(); ++i) {
            if (!set.contains(String.valueOf(value.charAt(i)))) {
                return false;
            }
        }
        return true;
    }

}
