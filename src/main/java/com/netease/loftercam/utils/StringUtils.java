/*
 * Holds one precompiled e-mail pattern, reused by every check.
 */
package com.netease.loftercam.utils;

import java.util.regex.Pattern;

/**
 * String checks.
 */
public class StringUtils {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    /** Whether the text is an e-mail address (name@domain.tld). */
    public static boolean isValidEmail(String text) {
        // The host needs a dot and a final part of two or more letters, so "name@host" fails; null
        // fails too.
        return text != null && EMAIL.matcher(text).matches();
    }
}
