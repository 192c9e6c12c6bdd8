/*
 * Mutable holder of size, title and description; only height can be read back, while width, title
 * and description can only be set.
 */
package com.netease.loftercam.entity;

/**
 * Image metadata: size, title and description. Layout templates reuse it (see
 * LayoutTemplateManager).
 */
public class ImageMeta {

    private int width;
    private int height;
    private String title;
    private String description;

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
