/*
 * Declares the print product modes a photo edit can be opened in.
 */
package com.quarorix.in.view.photoedit;

/**
 * Options of the photo editor.
 */
public class PhotoEditOptions {

    /** The print product a photo is edited for. */
    public enum PhotoEditMode {
        Calendar
    }
}
