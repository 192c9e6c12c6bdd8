/*
 * Two-value choice between fitting an image whole and centre-cropping it.
 */
package com.netease.loftercam.widget;

/**
 * How an image is fitted to a target size: FIT keeps the whole image inside the target, CROP takes
 * a centred region of the target's aspect ratio.
 */
public enum ScaleType {
    FIT,
    CROP
}
