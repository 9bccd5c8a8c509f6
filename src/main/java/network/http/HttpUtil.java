package network.http;

import java.io.IOException;

import httpclient.Callback;
import httpclient.FormBody;
import httpclient.HttpClient;
import httpclient.HttpRequest;
import httpclient.HttpResponse;
import httpclient.MediaType;
import httpclient.RequestBody;
import strings.StringCipher;

public class HttpUtil {

    public static String getText(String url) {
        HttpClient client = new HttpClient();
        HttpRequest request = new HttpRequest.Builder().url(url).build();
        String text = null;
        try (HttpResponse response = client.newCall(request).execute()) {
            text = response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    public static void getAsync(String url, final Callback callback) {
        HttpClient client = new HttpClient();
        HttpRequest request = new HttpRequest.Builder().url(url).build();
        client.newCall(request).enqueue(callback);
    }

    public static String postText(String url, String body) {
        HttpClient client = new HttpClient();
        RequestBody requestBody = RequestBody.create(MediaType.parse(StringCipher.decode(new byte[]{}, "")), body);
        HttpRequest request = new HttpRequest.Builder().url(url).post(requestBody).build();
        try {
            HttpResponse response = client.newCall(request).execute();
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
        HttpClient client = new HttpClient();
        MediaType.parse(StringCipher.decode(new byte[]{}, ""));
        FormBody.Builder formBuilder = new FormBody.Builder();
        FormBody formBody = formBuilder.build();
        HttpRequest request = new HttpRequest.Builder().url(url).post(formBody).build();
        try {
            client.newCall(request).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
