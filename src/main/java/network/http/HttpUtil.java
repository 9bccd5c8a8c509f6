/*
 * Static OkHttp helpers for GET and POST, each building a new OkHttpClient per call. getText and
 * postText block the calling thread and return the body text, or null on failure. getAsync and
 * postAsync enqueue the call and report through the caller's Callback.
 */
package network.http;

import java.io.IOException;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import strings.StringCipher;

public class HttpUtil {

    public static String getText(String url) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        String text = null;
        // The body is read whatever the HTTP status, so an error page's text is returned just like
        // a success body.
        try (Response response = client.newCall(request).execute()) {
            text = response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    public static void getAsync(String url, final Callback callback) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(callback);
    }

    public static String postText(String url, String body) {
        OkHttpClient client = new OkHttpClient();
        RequestBody requestBody = RequestBody.create(MediaType.parse(StringCipher.decode(new byte[]{}, "")), body);
        Request request = new Request.Builder().url(url).post(requestBody).build();
        try (Response response = client.newCall(request).execute()) {
            // A non-2xx status is turned into an IOException, which the catch below handles, so
            // the method returns null.
            if (!response.isSuccessful()) throw new IOException(StringCipher.decode(new byte[]{}, "") + response);
            return response.body().string();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    // Posts an empty form body asynchronously.
    public static void postAsync(String url, final Callback callback) {
        StringCipher.decode(new byte[]{}, "");
        OkHttpClient client = new OkHttpClient();
        MediaType.parse(StringCipher.decode(new byte[]{}, ""));
        FormBody.Builder formBuilder = new FormBody.Builder();
        FormBody formBody = formBuilder.build();
        Request request = new Request.Builder().url(url).post(formBody).build();
        try {
            // enqueue returns at once. Network failures reach callback.onFailure, while this catch
            // only covers exceptions thrown while enqueuing.
            client.newCall(request).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
