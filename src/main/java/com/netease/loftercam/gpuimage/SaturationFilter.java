/*
 * Immutable holder of one saturation factor, stored as given without clamping.
 */
package com.netease.loftercam.gpuimage;

/**
 * Saturation filter: 1.0 leaves the image unchanged, 0 makes it grey.
 */
public class SaturationFilter extends GPUImageFilter {

    public final float saturation;

    public SaturationFilter(float saturation) {
        this.saturation = saturation;
    }
}
