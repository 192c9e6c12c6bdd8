/*
 * Checks the static catalogs the UI reads from. Every adjustment and share item must have a
 * non-empty string and an icon with a separate pressed picture, and the adjustment keys must come
 * in a fixed order. Each sticker group must open with its category's icon sticker, matched by
 * index.
 */
package com.netease.loftercam.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.netease.loftercam.entity.Adjustment;
import com.netease.loftercam.entity.ShareItem;
import com.netease.loftercam.entity.StickerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CatalogsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The label resolves and the icon shows another picture while pressed. */
    private void assertShows(int nameRes, int iconRes) {
        assertFalse(context.getString(nameRes).isEmpty());
        Drawable icon = context.getDrawable(iconRes);
        // getCurrent returns the picture for the state just set, so the pressed picture is taken
        // first; clearing the state then gives the normal one.
        icon.setState(new int[]{android.R.attr.state_pressed});
        Drawable pressed = icon.getCurrent();
        icon.setState(new int[0]);
        assertTrue(pressed instanceof BitmapDrawable && icon.getCurrent() instanceof BitmapDrawable);
        assertNotSame(pressed, icon.getCurrent());
    }

    @Test
    public void catalogsNameTheirStringsIconsAndStickers() {
        List<String> keys = new ArrayList<>();
        for (Adjustment adjustment : FilterAdjustments.adjustments) {
            keys.add(adjustment.key);
            assertShows(adjustment.nameRes, adjustment.iconRes);
        }
        // The list is compared whole, so order matters as well as membership.
        assertEquals(Arrays.asList("TEMPERATURE", "SATURATION", "EXPOSURE", "CONTRAST", "SHARPNESS", "CLARITY",
                "GRAIN", "VIGNETTE", "HIGHLIGHT", "DARKNESS", "FADE"), keys);
        // Exactly eight share targets are expected.
        assertEquals(8, ShareItems.shareItems.size());
        for (ShareItem item : ShareItems.shareItems) {
            assertShows(item.nameRes, item.iconRes);
        }

        // Categories and sticker groups are parallel lists and must be the same length.
        assertEquals(StickerCatalog.categories.size(), StickerCatalog.stickerGroups.size());
        for (int i = 0; i < StickerCatalog.categories.size(); i++) {
            // get(0) throws on an empty group, so every category needs at least one sticker.
            StickerItem first = StickerCatalog.stickerGroups.get(i).get(0);
            assertEquals(StickerCatalog.categories.get(i).iconPath, first.path);
            assertEquals(StickerCatalog.categories.get(i).name, first.group);
        }
    }
}
