/*
 * Immutable slider description: all fields are public and final, stored exactly as passed to the
 * constructor.
 */
package com.netease.loftercam.entity;

/**
 * A manual adjustment slider: key (the element name of the preset document), name string, selector
 * icon, range and default value.
 */
public class Adjustment {

    public final String key;
    public final int nameRes;
    public final int iconRes;
    public final int min;
    public final int max;
    public final int defaultValue;

    public Adjustment(String key, int nameRes, int iconRes, int min, int max, int defaultValue) {
        this.key = key;
        this.nameRes = nameRes;
        this.iconRes = iconRes;
        this.min = min;
        this.max = max;
        this.defaultValue = defaultValue;
    }
}
