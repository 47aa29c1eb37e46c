/*
 * Stand-in for hongyangAndroid's okhttputils (com.zhy.http.okhttp.OkHttpUtils), which no registry
 * serves here. A small working replacement written from the app's calls: get()/post() builders,
 * requests run on OkHttp 3 and every callback is delivered on the main thread.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {
    private static volatile OkHttpUtils sInstance;

    private final OkHttpClient mOkHttpClient;
    private final Handler mMainHandler;

    private OkHttpUtils() {
        mOkHttpClient = new OkHttpClient();
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    public static OkHttpUtils getInstance() {
        if (sInstance == null) {
            synchronized (OkHttpUtils.class) {
                if (sInstance == null) {
                    sInstance = new OkHttpUtils();
                }
            }
        }
        return sInstance;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /**
     * Sends the request; onBefore runs at once on the caller's thread, the result (onResponse or
     * onError, then onAfter) on the main thread. A call cancelled by its tag reports nothing.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void execute(Request request, final Callback callback, final int id) {
        final Callback cb = callback != null ? callback : Callback.EMPTY;
        cb.onBefore(request, id);
        final Call call = mOkHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                sendFailure(c, e, cb, id);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    // The library reports a cancelled call through onError with an IOException,
                    // while here it ends with no callback at all, not even onAfter.
                    if (c.isCanceled()) {
                        return;
                    }
                    if (!response.isSuccessful()) {
                        sendFailure(c, new IOException("request failed, response code is: " + response.code()), cb, id);
                        return;
                    }
                    Object result = cb.parseNetworkResponse(response, id);
                    sendSuccess(c, result, cb, id);
                } catch (Exception e) {
                    sendFailure(c, e, cb, id);
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    /** Reports a request that could not even be built (a bad url) as an error on the main thread. */
    @SuppressWarnings("rawtypes")
    public void fail(final Exception e, final Callback callback, final int id) {
        // The library throws when a request is built without a url. Here the error arrives through
        // onError with a null Call and no onBefore, so an error handler that uses the Call must
        // allow null.
        if (callback == null) return;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(null, e, id);
                callback.onAfter(id);
            }
        });
    }

    @SuppressWarnings("rawtypes")
    private void sendFailure(final Call call, final Exception e, final Callback callback, final int id) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (call.isCanceled()) return;
                callback.onError(call, e, id);
                callback.onAfter(id);
            }
        });
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private void sendSuccess(final Call call, final Object result, final Callback callback, final int id) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (call.isCanceled()) return;
                callback.onResponse(result, id);
                callback.onAfter(id);
            }
        });
    }

    /** Cancels every queued or running request that was built with this tag. */
    public void cancelTag(Object tag) {
        if (tag == null) return;
        for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }
}
