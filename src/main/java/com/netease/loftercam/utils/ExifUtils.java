/*
 * Wraps android.media.ExifInterface for three tasks: mapping the orientation tag to degrees,
 * writing degrees back as that tag, and copying a fixed tag list between files. Each method opens
 * the file itself and prints and swallows IOException, so callers get 0 or an unchanged file
 * instead of an exception.
 */
package com.netease.loftercam.utils;

import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

/**
 * EXIF helpers for JPEG files: the rotation an orientation tag asks for, and copying the tags of a
 * capture to the file saved from it.
 */
public class ExifUtils {

    /** The tags copyExifMetadata carries over. */
    private static final String[] TAGS = {
            ExifInterface.TAG_DATETIME, ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL,
            ExifInterface.TAG_ORIENTATION, ExifInterface.TAG_FLASH, ExifInterface.TAG_FOCAL_LENGTH,
            ExifInterface.TAG_EXPOSURE_TIME, ExifInterface.TAG_F_NUMBER, ExifInterface.TAG_ISO_SPEED_RATINGS,
            ExifInterface.TAG_WHITE_BALANCE, ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF,
            ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LONGITUDE_REF, ExifInterface.TAG_GPS_ALTITUDE,
            ExifInterface.TAG_GPS_ALTITUDE_REF, ExifInterface.TAG_GPS_TIMESTAMP, ExifInterface.TAG_GPS_DATESTAMP
    };

    /** The clockwise rotation in degrees that the file's orientation tag asks for; 0 when none. */
    public static int getExifRotation(String path) {
        try {
            // A missing tag reads as ORIENTATION_NORMAL, which maps to 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Flipped and transposed orientations land here too and give 0, since only plain
                // rotations are mapped.
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // An unreadable file counts as needing no rotation.
            return 0;
        }
    }

    /** Copies the EXIF tags present in from to the JPEG file to. */
    public static void copyExifMetadata(File from, File to) {
        try {
            ExifInterface source = new ExifInterface(from.getPath());
            ExifInterface target = new ExifInterface(to.getPath());
            for (String tag : TAGS) {
                String value = source.getAttribute(tag);
                // Tags absent from the source are skipped, leaving any value the target already
                // has.
                if (value != null) {
                    target.setAttribute(tag, value);
                }
            }
            // Writes all changes in one rewrite of the target file; nothing is saved if an earlier
            // step threw.
            target.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the orientation tag for a clockwise rotation of 90, 180 or 270 degrees; any other value
     * (as -1) marks the picture as upright, needing no rotation.
     */
    public static void setExifRotation(String path, int degrees) {
        int orientation;
        // Example: 180 becomes ORIENTATION_ROTATE_180, while 45 or -1 become ORIENTATION_NORMAL.
        switch (degrees) {
            case 90:
                orientation = ExifInterface.ORIENTATION_ROTATE_90;
                break;
            case 180:
                orientation = ExifInterface.ORIENTATION_ROTATE_180;
                break;
            case 270:
                orientation = ExifInterface.ORIENTATION_ROTATE_270;
                break;
            default:
                orientation = ExifInterface.ORIENTATION_NORMAL;
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            // ExifInterface takes attribute values as strings, so the constant is written as its
            // decimal text.
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exif.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
