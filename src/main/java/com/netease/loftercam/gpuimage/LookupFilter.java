/*
 * Immutable table description; fromText tells whether table holds file text or an image path.
 */
package com.netease.loftercam.gpuimage;

/**
 * Colour lookup-table filter at an intensity (0 to 1). The table is either the text of a filter
 * file (fromText) or the path of a table image.
 */
public class LookupFilter extends GPUImageFilter {

    public final String table;
    public final float intensity;
    public final boolean fromText;

    public LookupFilter(String table, float intensity, boolean fromText) {
        this.table = table;
        this.intensity = intensity;
        this.fromText = fromText;
    }

    /** A table image, given by path. */
    public LookupFilter(String path, float intensity) {
        // Delegates with fromText false, so table is read as an image path.
        this(path, intensity, false);
    }
}
