/*
 * Stand-in for okhttputils' request builder base (com.zhy.http.okhttp.builder, not served here):
 * collects url, tag and parameters for GetBuilder and PostFormBuilder.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

@SuppressWarnings("unchecked")
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {
    protected String url;
    protected Object tag;
    protected Map<String, String> params = new LinkedHashMap<String, String>();

    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    public T params(Map<String, String> params) {
        // Copies the map, so later changes to the caller's map are not sent, while the library
        // keeps the caller's map itself.
        this.params = new LinkedHashMap<String, String>();
        if (params != null) this.params.putAll(params);
        return (T) this;
    }

    public T addParams(String key, String val) {
        params.put(key, val);
        return (T) this;
    }

    public abstract RequestCall build();

    /** A missing value is sent as an empty string. */
    protected static String value(String v) {
        return v == null ? "" : v;
    }
}
