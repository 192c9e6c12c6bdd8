/*
 * Builds four month holders behind a header view, each with one photo, and checks onItemMove.
 * Adapter positions count the header at 0, so holder i sits at position i + 1.
 */
package com.quarorix.in.view;

import android.widget.TextView;

import com.quarorix.in.entity.CalendarMonth;
import com.quarorix.in.entity.QuarorixGalleryItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GalleryAdapterTest {

    /** Dragging moves a photo to another month; the months keep their order, the header stays. */
    @Test
    public void dragMovesPhotosBetweenMonthsOnly() {
        List<GalleryAdapter.GalleryItemHolder> holders = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            QuarorixGalleryItem photo = new QuarorixGalleryItem("/" + i + ".jpg");
            // Month times are 0, 1000, 2000 and 3000; modified is cleared so that only moves set
            // it.
            holders.add(new GalleryAdapter.GalleryItemHolder(new CalendarMonth(i * 1000L, photo, new HashMap<String, String>())));
            holders.get(i).setModified(false);
        }
        GalleryAdapter adapter = new GalleryAdapter(RuntimeEnvironment.getApplication(), null);
        adapter.addHeaderView(new TextView(RuntimeEnvironment.getApplication()));
        adapter.setItems(holders);

        // Position 1 moves to 3, so photo 0 goes to the third holder and photos 1 and 2 shift up,
        // giving covers /1, /2, /0, /3.
        assertTrue(adapter.onItemMove(1, 3));
        // Position 0 is the header, so a move onto it is refused; 4 to 5 is refused too, since
        // position 4 is the last holder.
        assertFalse(adapter.onItemMove(2, 0));
        assertFalse(adapter.onItemMove(4, 5));
        String[] covers = {"/1.jpg", "/2.jpg", "/0.jpg", "/3.jpg"};
        boolean[] modified = {true, true, true, false};
        for (int i = 0; i < 4; i++) {
            assertEquals(covers[i], holders.get(i).getData().getCoverPath());
            // Month times stay in place: only the photos move, and every holder whose photo
            // changed is marked modified.
            assertEquals(i * 1000L, holders.get(i).getData().getMonthTime());
            assertEquals(modified[i], holders.get(i).isModified());
        }
    }
}
