/*
 * Immutable holder of one sharpness value, stored as given.
 */
package com.netease.loftercam.gpuimage;

/**
 * Sharpen filter: 0 leaves the image unchanged.
 */
public class SharpenFilter extends GPUImageFilter {

    public final float sharpness;

    public SharpenFilter(float sharpness) {
        this.sharpness = sharpness;
    }
}
