// Stand-in for okhttputils' RequestCall (not served): sends a built request through okhttp3 and hands
// the outcome to the callback on the main thread.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    private final Request mRequest;

    public RequestCall(Request request) {
        mRequest = request;
    }

    /** Sends the request asynchronously. Failures, cancels and non-2xx replies go to onError. */
    public <T> void execute(final Callback<T> callback) {
        // The callback must not be null here, whereas okhttputils puts a default callback that
        // does nothing in place of a null one.
        final Handler main = new Handler(Looper.getMainLooper());
        OkHttpUtils.getInstance().getOkHttpClient().newCall(mRequest).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(main, call, e, callback);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        sendError(main, call, new IOException("Canceled!"), callback);
                    } else if (!response.isSuccessful()) {
                        sendError(main, call, new IOException("request failed, response's code is: " + response.code()), callback);
                    } else {
                        final T result = callback.parseNetworkResponse(response, 0);
                        main.post(() -> callback.onResponse(result, 0));
                    }
                } catch (Exception e) {
                    sendError(main, call, e, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void sendError(Handler main, final Call call, final Exception e, final Callback<?> callback) {
        main.post(() -> callback.onError(call, e, 0));
    }
}
