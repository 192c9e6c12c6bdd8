/*
 * Immutable tab data; name and icon path are final and set once.
 */
package com.netease.loftercam.entity;

/**
 * A sticker category tab: its name and icon asset path.
 */
public class StickerCategory {

    public final String name;
    public final String iconPath;

    public StickerCategory(String name, String iconPath) {
        this.name = name;
        this.iconPath = iconPath;
    }
}
