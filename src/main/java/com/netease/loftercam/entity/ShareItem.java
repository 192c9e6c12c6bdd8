/*
 * Immutable; both resource ids are final and set once by the constructor.
 */
package com.netease.loftercam.entity;

/**
 * An entry of the share panel: its label and selector icon.
 */
public class ShareItem {

    public final int nameRes;
    public final int iconRes;

    public ShareItem(int nameRes, int iconRes) {
        this.nameRes = nameRes;
        this.iconRes = iconRes;
    }
}
