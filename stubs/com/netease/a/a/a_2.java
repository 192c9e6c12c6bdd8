/*
 * Stands in for the obfuscated OkHttp-utils library the app calls (com.netease.a.a.*): its
 * request builders, handing every call on to okhttp3 (see RequestCall).
 */
package com.netease.a.a;

import com.netease.a.a.a.PostStringBuilder;
import com.netease.a.a.a.RequestBuilder;
import com.netease.a.a.a.d;

/** Entry point: one new builder per request. */
public class a_2 {

    /** POST of a string body (JSON). */
    public static PostStringBuilder e() {
        return new PostStringBuilder();
    }

    /** GET (JSON replies). */
    public static RequestBuilder c() {
        return new RequestBuilder();
    }

    /** GET of a file to download. */
    public static RequestBuilder f() {
        return new RequestBuilder();
    }

    /** Form POST; set the URL, then cast to d to add the form parameters. */
    public static RequestBuilder d() {
        return new d();
    }
}
