/*
 * Stands in for the obfuscated OkHttp-utils library (com.netease.a.a.*): the builder of a POST
 * with a string body.
 */
package com.netease.a.a.a;

import com.netease.a.a.RequestCall;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Media type, URL and content, then a(). */
public class PostStringBuilder extends RequestBuilder {

    private MediaType mediaType;
    private String content;

    /** Sets the body's media type. */
    public PostStringBuilder a(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    public PostStringBuilder a(String url) {
        super.a(url);
        return this;
    }

    /** Sets the body content. */
    public PostStringBuilder b(String content) {
        this.content = content;
        return this;
    }

    @Override
    public RequestCall a() {
        RequestBody body = RequestBody.create(content, mediaType);
        return new RequestCall(new Request.Builder().url(RequestCall.redirect(url)).post(body).build());
    }
}
