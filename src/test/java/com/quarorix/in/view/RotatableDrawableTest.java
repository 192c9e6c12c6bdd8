/*
 * Checks that RotatableDrawable works in quarter turns. For odd turns the display size swaps sides
 * and the rotation matrix lands the turned bitmap at the origin; at 0 there is no transform.
 */
package com.quarorix.in.view;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RotatableDrawableTest {

    /** The rotated bitmap lands exactly in its display bounds, whose sides swap for odd quarter turns. */
    @Test
    public void rotationMatrixFillsTheDisplayBounds() {
        // 450 is a full turn plus a quarter, so the 200x100 bitmap must show as 100x200.
        RotatableDrawable drawable = new RotatableDrawable(new BitmapDrawable(
                Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)), 450);
        RectF bounds = new RectF(0, 0, 200, 100);
        // mapRect writes its result back into bounds. A bare quarter turn would leave one side
        // negative, so the matrix must also shift the image back to start at (0, 0).
        drawable.getRotationMatrix().mapRect(bounds);
        assertEquals(new RectF(0, 0, 100, 200), bounds);
        assertEquals("100x200", drawable.getDisplayWidth() + "x" + drawable.getDisplayHeight());

        drawable.setRotation(180);
        assertEquals("200x100", drawable.getDisplayWidth() + "x" + drawable.getDisplayHeight());
        drawable.setRotation(-90);
        assertEquals("100x200", drawable.getDisplayWidth() + "x" + drawable.getDisplayHeight());
        drawable.setRotation(0);
        assertTrue(drawable.getRotationMatrix().isIdentity());
    }
}
