/*
 * Stand-in for the NOS upload SDK's upload result (com.netease.cloud.nos.android.core.CallRet).
 */
package com.netease.cloud.nos.android.core;

/** Result of an upload, handed to the callback (the app reads none of it). */
public class CallRet {
}
