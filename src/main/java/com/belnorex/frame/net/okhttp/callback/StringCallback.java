/*
 * Reads the whole response body as one String on the background thread and hands it on to
 * onResponse.
 */
package com.belnorex.frame.net.okhttp.callback;

import com.squareup.okhttp.Response;

public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response) throws Exception {
        return response.body().string();
    }
}
