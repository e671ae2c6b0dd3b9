/*
 * Fluent base class for the request builders. The self type T lets url() and params() return the
 * concrete subclass, so calls can be chained into its own methods.
 */
package com.belnorex.frame.net.okhttp.builder;

import com.belnorex.frame.net.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * GET 和 POST 表单请求构造器的基类
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {

    protected String url;

    /**
     * A LinkedHashMap keeps the parameters in the order they were added.
     */
    protected Map<String, String> params = new LinkedHashMap<String, String>();

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T params(Map<String, String> params) {
        // The entries are merged in, and a later call replaces values that have the same key.
        this.params.putAll(params);
        return (T) this;
    }

    public abstract RequestCall build();
}
