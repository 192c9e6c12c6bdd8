/*
 * Turns a timestamp into an HMAC-SHA256 signature in hex, keyed by a secret string.
 */
package com.netease.loftercam.activity.login.account;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs product-server requests: HMAC-SHA256 of the timestamp under the session's secret, in
 * lower-case hex.
 */
public class SignatureUtil {

    /** The signature of timestamp t; null without a secret (no session). */
    public static String sign(String secret, long t) {
        if (secret == null || secret.isEmpty()) {
            return null;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            // The message is the decimal text of t: t = 42 signs the two bytes of "42"; the
            // 32-byte MAC becomes 64 hex characters.
            for (byte b : mac.doFinal(String.valueOf(t).getBytes(StandardCharsets.UTF_8))) {
                // %02x on a Byte adds 256 to a negative value, so byte -1 gives "ff" and byte 5
                // gives "05".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Algorithm or key errors surface as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }
}
