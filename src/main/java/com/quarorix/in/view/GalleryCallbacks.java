/*
 * Holds the listener through which the gallery adapter reports a tapped photo's image load
 * parameters.
 */
package com.quarorix.in.view;

/**
 * Callbacks of the gallery adapter.
 */
public class GalleryCallbacks {

    /** Told when the user taps a photo; options is its image load (the view and the photo's path). */
    public interface OnItemSelectListener {
        void onItemSelect(GalleryListItem.ImageOptionsParams options);
    }
}
