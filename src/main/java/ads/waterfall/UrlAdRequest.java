/*
 * Starts an asynchronous GET as soon as it is constructed, then sorts the reply into loaded, no
 * fill or failed. The HTTP callback may run on any thread, so each outcome is posted to the main
 * looper, where status is set and the listener is called. cancel only sets a flag that is read at
 * delivery time, so the HTTP call itself still runs to the end.
 */
package ads.waterfall;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import ads.AdInfo;
import ads.AdListener;
import ads.AdRequest;
import network.http.HttpUtil;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

// One ad request to a URL; its result reaches the listener on the main thread unless cancelled.
// An empty answer is no fill.
public class UrlAdRequest implements AdRequest {

    public enum Status {
        LOADING, LOADED, NO_FILL, FAILED
    }

    private final String url;
    private final AdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because it is written inside posted tasks and can be read from any thread through
     * getStatus. It stays LOADING when a cancel drops the result.
     */
    private volatile Status status = Status.LOADING;
    private volatile boolean cancelled = false;

    UrlAdRequest(String url, AdListener listener) {
        this.url = url;
        this.listener = listener;
        HttpUtil.getAsync(url, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        status = Status.FAILED;
                        listener.onAdFailed(UrlAdRequest.this, e, null);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                // The body must be read before the response is closed on the next line; a null
                // body counts as empty, which later means NO_FILL.
                final String body = response.body() == null ? "" : response.body().string();
                response.close();
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        // Any code outside 200 to 299 is a failure: for 404, 404 / 100 is 4, so it
                        // fails with the body as its message. A 204 with an empty body becomes
                        // NO_FILL instead.
                        if (code / 100 != 2) {
                            status = Status.FAILED;
                            listener.onAdFailed(UrlAdRequest.this, code, body);
                        } else if (body.isEmpty()) {
                            status = Status.NO_FILL;
                            listener.onAdFailed(UrlAdRequest.this, code, body);
                        } else {
                            status = Status.LOADED;
                            listener.onAdLoaded(UrlAdRequest.this,
                                    new AdInfo(url, body));
                        }
                    }
                });
            }
        });
    }

    private void deliver(final Runnable result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Read on the main thread when the posted task runs, so a cancel made before then
                // drops the result; a cancel made after has no effect.
                if (!cancelled) result.run();
            }
        });
    }

    public Status getStatus() {
        return status;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }
}
