/*
 * Base filter type with no state; subclasses add their own parameters.
 */
package com.netease.loftercam.gpuimage;

/**
 * A filter for GPUImageRenderer. This base filter passes the image through unchanged.
 */
public class GPUImageFilter {

    public GPUImageFilter() {
    }
}
