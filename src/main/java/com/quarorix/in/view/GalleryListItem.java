/*
 * Holds the parameter object for one image load; ImageLoader reads every field, and a null
 * scaleType leaves the view's scale type unchanged.
 */
package com.quarorix.in.view;

import android.widget.ImageView;

/**
 * Gallery list helpers.
 */
public class GalleryListItem {

    /**
     * An image load: the URL into the view at the given px size and scale type, turned clockwise by
     * rotation degrees, cached or not.
     */
    public static class ImageOptionsParams {
        public String url;
        public ImageView imageView;
        public int width;
        public int height;
        public ImageView.ScaleType scaleType;
        public int rotation;
        public boolean cache;
    }
}
