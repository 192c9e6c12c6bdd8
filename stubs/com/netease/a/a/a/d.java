/*
 * Stands in for the obfuscated OkHttp-utils library (com.netease.a.a.*): the form POST builder.
 */
package com.netease.a.a.a;

import com.netease.a.a.RequestCall;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/** URL and form parameters, then a(). */
public class d extends RequestBuilder {

    private Map<String, String> params;

    /** Sets the form parameters. */
    public d a(Map<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    public RequestCall a() {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
            }
        }
        return new RequestCall(new Request.Builder().url(RequestCall.redirect(url)).post(form.build()).build());
    }
}
