/*
 * Stands in for the obfuscated OkHttp-utils library (com.netease.a.a.*): the GET request builder
 * and base of the others.
 */
package com.netease.a.a.a;

import com.netease.a.a.RequestCall;

import okhttp3.Request;

/** Collects the URL; a() builds the call. */
public class RequestBuilder {

    protected String url;

    /** Sets the URL. */
    public RequestBuilder a(String url) {
        this.url = url;
        return this;
    }

    /** Builds the call: a GET of the URL. */
    public RequestCall a() {
        return new RequestCall(new Request.Builder().url(RequestCall.redirect(url)).get().build());
    }
}
