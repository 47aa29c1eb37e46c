/*
 * Stand-in for okhttputils' GetBuilder (not served here): a GET whose parameters are added to
 * the url's query.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
    @Override
    public RequestCall build() {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null) {
            return new RequestCall(null, new IllegalArgumentException("bad url: " + url));
        }
        HttpUrl.Builder urlBuilder = parsed.newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Keys and values are percent-encoded here, while the library appends them to the url
            // as given.
            urlBuilder.addQueryParameter(e.getKey(), value(e.getValue()));
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build()).get();
        if (tag != null) builder.tag(tag);
        return new RequestCall(builder.build(), null);
    }
}
