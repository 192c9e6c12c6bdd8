/*
 * Checked exception carrying a message and, when the MAC step failed, its cause.
 */
package com.netease.loftercam.activity.login.account.sign;

/**
 * A QQ open-API request could not be signed.
 */
public class QqSignException extends Exception {

    public QqSignException(String message, Throwable cause) {
        super(message, cause);
    }
}
