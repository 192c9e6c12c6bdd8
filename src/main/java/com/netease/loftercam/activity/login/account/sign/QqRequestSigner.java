/*
 * Builds the Base64 HMAC-SHA1 signature of a QQ open-API request from method, path, parameters and
 * secret, throwing QqSignException for missing input, a null value or a failed MAC.
 */
package com.netease.loftercam.activity.login.account.sign;

import android.util.Base64;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signature of a Tencent open-API v3 request: the source string is the upper-case method, the
 * encoded URL path and the encoded "k=v&..." of the parameters sorted by name, joined by "&"; the
 * signature is the Base64 of its HMAC-SHA1 under the secret (the app key followed by "&").
 */
public class QqRequestSigner {

    public static String makeSignature(String method, String urlPath, HashMap<String, String> params,
                                       String secret) throws QqSignException {
        if (method == null || urlPath == null || params == null || secret == null) {
            throw new QqSignException("method, path, parameters and secret are needed", null);
        }
        StringBuilder query = new StringBuilder();
        // Copying into a TreeMap sorts parameters by key in String order, so {b=2, a=1} becomes
        // "a=1&b=2"; the caller's map is left unchanged.
        for (Map.Entry<String, String> param : new TreeMap<>(params).entrySet()) {
            if (param.getValue() == null) {
                throw new QqSignException("no value for " + param.getKey(), null);
            }
            // Keys and values are joined raw here; the whole query is encoded once below, which
            // turns "=" and "&" into %3D and %26.
            query.append(query.length() == 0 ? "" : "&").append(param.getKey()).append('=').append(param.getValue());
        }
        // Example: GET, path "/v3/user/get_info" and query "a=1&b=2" give
        // "GET&%2Fv3%2Fuser%2Fget_info&a%3D1%26b%3D2".
        String source = method.toUpperCase() + "&" + encode(urlPath) + "&" + encode(query.toString());
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.encodeToString(mac.doFinal(source.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new QqSignException("signing failed", e);
        }
    }

    /** URL encoding as RFC 3986: space as %20, "*" as %2A, "~" kept. */
    private static String encode(String text) {
        try {
            // Works on URLEncoder's output, where a literal "+" is already %2B, so only the "+"
            // standing for spaces turns into %20.
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
