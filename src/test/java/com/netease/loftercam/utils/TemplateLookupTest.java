/*
 * Checks template lookups read from a layout asset. TemplateLookup returns one ImageMeta by group
 * and index, and LayoutTemplateManager groups the layouts by slot count. Lookups outside the
 * asset's range give null rather than throwing.
 */
package com.netease.loftercam.utils;

import android.content.Context;

import com.netease.loftercam.entity.ImageMeta;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.util.ReflectionHelpers.getField;

@RunWith(RobolectricTestRunner.class)
public class TemplateLookupTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void looksUpTemplateItemsFromTheLayoutAsset() {
        // Group 2, index 0 gives height 3 and width 3, and its title splits into eight entries at
        // semicolons.
        ImageMeta item = TemplateLookup.getTemplateItem(context, 2, 0);
        assertEquals(3, item.getHeight());
        assertEquals(3, (int) getField(item, "width"));
        assertEquals("0,2,3,1;2,4,5,3;4,6,7,5", getField(item, "description"));
        assertEquals(8, ((String) getField(item, "title")).split(";").length);
        // Group 2 has only index 0, and a negative group also gives null.
        assertNull(TemplateLookup.getTemplateItem(context, 2, 1));
        assertNull(TemplateLookup.getTemplateItem(context, -1, 0));
    }

    @Test
    public void layoutsAreGroupedBySlotCountMinusOne() {
        LayoutTemplateManager manager = LayoutTemplateManager.getInstance(context);
        // Keys 0 to 8 each hold one layout whose height is key + 1, so key 9 has no list and gives
        // null.
        for (int key = 0; key < 9; key++) {
            List<ImageMeta> layouts = manager.getLayouts(key);
            assertEquals(1, layouts.size());
            assertEquals(key + 1, layouts.get(0).getHeight());
        }
        assertNull(manager.getLayouts(9));
    }
}
