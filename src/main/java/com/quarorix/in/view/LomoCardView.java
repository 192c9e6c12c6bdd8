/*
 * Keeps two horizontal margins in pixels, converted from dp once when the class loads, as public
 * mutable static fields.
 */
package com.quarorix.in.view;

import com.quarorix.in.util.DimenUtils;

/**
 * The Lomo card's horizontal insets, in px: a landscape (3:2) card and a portrait (2:3) card are
 * laid out this far from each side of the screen, and the gesture tip marks the same area.
 */
public class LomoCardView {

    public static int landscapeMargin = DimenUtils.dpToPx(20);
    public static int portraitMargin = DimenUtils.dpToPx(40);
}
