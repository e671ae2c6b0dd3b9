/*
 * Builds a GET request with every parameter added to the URL's query string.
 */
package com.belnorex.frame.net.okhttp.builder;

import com.belnorex.frame.net.okhttp.request.RequestCall;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Request;

import java.util.Map;

/**
 * GET 请求，参数放在查询串里
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    public RequestCall build() {
        // HttpUrl.parse returns null for an unparseable URL, so a bad url fails here with a
        // NullPointerException.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Values are percent-encoded and appended after any query already present in url.
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return new RequestCall(new Request.Builder().url(urlBuilder.build()).get().build());
    }
}
