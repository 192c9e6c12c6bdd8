/*
 * Stand-in for the NOS upload SDK's accelerator settings
 * (com.netease.cloud.nos.android.core.AcceleratorConf): the defaults; the local store needs none.
 */
package com.netease.cloud.nos.android.core;

public class AcceleratorConf {
}
