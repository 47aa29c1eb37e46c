/*
 * Stand-in for okhttputils' RequestCall (not served here): a built request waiting for execute().
 */
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Request;

public class RequestCall {
    private final Request request;
    private final Exception buildError;

    public RequestCall(Request request, Exception buildError) {
        this.request = request;
        this.buildError = buildError;
    }

    @SuppressWarnings("rawtypes")
    public void execute(Callback callback) {
        if (request == null) {
            OkHttpUtils.getInstance().fail(buildError, callback, 0);
            return;
        }
        // The id is always 0 here, while the library passes the id set on its builder.
        OkHttpUtils.getInstance().execute(request, callback, 0);
    }
}
