/*
 * Immutable parameters: texture path and strength, both stored as given.
 */
package com.netease.loftercam.gpuimage;

/**
 * Vignette from a texture image, at a strength.
 */
public class VignetteFilter extends GPUImageFilter {

    public final String texture;
    public final float strength;

    public VignetteFilter(String texture, float strength) {
        this.texture = texture;
        this.strength = strength;
    }
}
