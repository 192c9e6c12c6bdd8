/*
 * Immutable parameters: texture path and strength, both stored as given.
 */
package com.netease.loftercam.gpuimage;

/**
 * Film grain from a texture image, at a strength.
 */
public class GrainFilter extends GPUImageFilter {

    public final String texture;
    public final float strength;

    public GrainFilter(String texture, float strength) {
        this.texture = texture;
        this.strength = strength;
    }
}
