/*
 * Checks QuarorixGalleryItem's Parcelable creator, its equals and hashCode, and its static
 * landscape test. The parcel is written by hand in exactly the order the creator reads it, so the
 * test pins that field order. Any change to the creator's read order must be matched here.
 */
package com.quarorix.in.entity;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class QuarorixGalleryItemTest {

    /** The fields come back in the creator's order; equality is by imgId alone. */
    @Test
    public void parcelRestoresFieldsAndEqualityIsByImageId() {
        Parcel parcel = Parcel.obtain();
        // The leading byte is the hidden flag; a non-zero value, here 3, reads back as hidden.
        parcel.writeByte((byte) 3);
        // The first four strings are the id, file path, title and duration.
        for (String s : new String[] {"img7", "/a.jpg", "title", "0:03"}) parcel.writeString(s);
        // The four ints are the orientation, thumbnail orientation, width and height.
        for (int i : new int[] {90, 180, 400, 300}) parcel.writeInt(i);
        // The next five strings are the thumbnail, crop and frame paths, the nos URL and the md5.
        for (String s : new String[] {"/t.jpg", "/c.jpg", "/f.jpg", "http://nos/x", "md5"}) parcel.writeString(s);
        // The last four ints are the state, progress, washNum and extraNum.
        for (int i : new int[] {2, 50, 4, 11}) parcel.writeInt(i);
        // Rewinds the parcel so the creator reads from the first byte.
        parcel.setDataPosition(0);
        QuarorixGalleryItem item = QuarorixGalleryItem.CREATOR.createFromParcel(parcel);

        assertTrue(item.getIsHidden());
        assertEquals("img7 /a.jpg title 0:03 90 180 400x300 /t.jpg /c.jpg /f.jpg http://nos/x md5 2 50 4 11",
                item.getImgId() + " " + item.getFilePath() + " " + item.getImgTitle() + " " + item.getImgDuration()
                + " " + item.getOrientation() + " " + item.getThumbOrientation() + " " + item.getWidth() + "x"
                + item.getHeight() + " " + item.getThumbFilePath() + " " + item.getCropFilePath() + " "
                + item.getFrameFilePath() + " " + item.getNosUrl() + " " + item.getMd5() + " " + item.getState()
                + " " + item.getProgress() + " " + item.getWashNum() + " " + item.getExtraNum());
        // The upload group image id is not in the parcel, so it stays null.
        assertNull(item.getUploadGroupImgId());

        QuarorixGalleryItem sameId = new QuarorixGalleryItem("/other.jpg");
        sameId.setImgId("img7");
        QuarorixGalleryItem otherId = new QuarorixGalleryItem("/a.jpg");
        otherId.setImgId("img8");
        assertEquals(item, sameId);
        assertEquals(item.hashCode(), sameId.hashCode());
        assertNotEquals(item, otherId);
        // An item with no id is not equal to item, even with the same path, so the path plays no
        // part in equality.
        assertNotEquals(item, new QuarorixGalleryItem("/a.jpg"));
    }

    /** Odd quarter turns swap the sides; a square counts as landscape. */
    @Test
    public void landscapeFollowsTheRotatedSides() {
        assertTrue(QuarorixGalleryItem.isLandscape(400, 300, 0));
        // At 90 or 270 degrees the sides swap: 400x300 becomes 300x400 and counts as portrait.
        assertFalse(QuarorixGalleryItem.isLandscape(400, 300, 90));
        assertTrue(QuarorixGalleryItem.isLandscape(400, 300, 180));
        assertTrue(QuarorixGalleryItem.isLandscape(300, 400, 270));
        assertFalse(QuarorixGalleryItem.isLandscape(300, 400, 0));
        assertTrue(QuarorixGalleryItem.isLandscape(300, 300, 90));
    }
}
