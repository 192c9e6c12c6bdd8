/*
 * Applies two format checks: the e-mail shape through StringUtils, and a length and whitespace
 * rule for the password.
 */
package com.netease.loftercam.utils;

/**
 * Checks the URS account and password before a login is sent.
 */
public class AccountValidator {

    /** The account is an e-mail address. */
    public static boolean isValidAccount(String account) {
        return StringUtils.isValidEmail(account);
    }

    /** The password has 6 to 16 characters and no white space. */
    public static boolean isValidPassword(String password) {
        // matches needs the whole string to fit: "abcdef" passes, "abc def1" and any 17-character
        // password fail, and null fails.
        return password != null && password.matches("\\S{6,16}");
    }
}
