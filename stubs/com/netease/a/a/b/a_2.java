/*
 * Stands in for the obfuscated OkHttp-utils library (com.netease.a.a.*): the request callback.
 */
package com.netease.a.a.b;

import java.io.IOException;

import okhttp3.Response;

/**
 * a(response) parses on the network thread; then a(result) or, for a transport or parse error,
 * a(exception) is called on the main thread.
 */
public abstract class a_2 {

    public abstract Object a(Response response) throws IOException;

    public abstract void a(Object result);

    public abstract void a(Exception e);
}
