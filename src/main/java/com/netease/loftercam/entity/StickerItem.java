/*
 * Immutable sticker description; all five fields are final public values fixed by the constructor.
 */
package com.netease.loftercam.entity;

/**
 * A sticker: its group name, 1-based number in the group, asset path, and whether it has a mirror
 * asset (mirrorPath; the literal "origin" when it has none).
 */
public class StickerItem {

    public final String group;
    public final int number;
    public final String path;
    public final boolean hasMirror;
    /**
     * Holds the literal "origin" rather than null when there is no mirror, so hasMirror decides
     * whether this is a usable path.
     */
    public final String mirrorPath;

    public StickerItem(String group, int number, String path, boolean hasMirror, String mirrorPath) {
        this.group = group;
        this.number = number;
        this.path = path;
        this.hasMirror = hasMirror;
        this.mirrorPath = mirrorPath;
    }
}
