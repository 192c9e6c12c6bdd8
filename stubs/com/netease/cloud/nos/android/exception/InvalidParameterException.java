/*
 * Stand-in for the NOS upload SDK's exception
 * (com.netease.cloud.nos.android.exception.InvalidParameterException).
 */
package com.netease.cloud.nos.android.exception;

/** An upload's parameters are missing or wrong. */
public class InvalidParameterException extends Exception {

    public InvalidParameterException(String message) {
        super(message);
    }
}
