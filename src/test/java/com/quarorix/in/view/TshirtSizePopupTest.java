/*
 * Builds TshirtSizePopup from size-chart JSON and reads back the TableLayout it fills: a title row
 * from "title", then one row per "content" entry, each after a dashed divider. The third entry
 * lacks fields, so reading stops there and the fourth entry never shows.
 */
package com.quarorix.in.view;

import android.app.Activity;
import android.view.View;
import android.widget.TableLayout;

import com.quarorix.in.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.Ui;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TshirtSizePopupTest {

    /** A dashed divider precedes each row; a row missing a field adds nothing and ends the table. */
    @Test
    public void chartRowsFollowTheTitleUntilABadRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String row = "{\"unitName\":\"%s\",\"unitDetail\":\"男\",\"cloth\":\"70\",\"sleeve\":\"20\",\"shoulder\":\"44\",\"chest\":\"104\"}";
        String json = "{\"title\":{\"unit\":\"尺码\",\"cloth\":\"衣长\",\"sleeve\":\"袖长\",\"shoulder\":\"肩宽\"},"
                + "\"content\":[" + String.format(row, "M") + "," + String.format(row, "L") + ","
                + "{\"unitName\":\"XL\"}," + String.format(row, "XXL") + "]}";
        TableLayout table = new TshirtSizePopup(activity, json).getContentView().findViewById(R.id.tshirt_info_table);

        // The title lacks "chest": the fields before it are filled, the chest title stays empty.
        assertEquals("[尺码, 衣长, 袖长, 肩宽, M, 男, 70, 20, 44, 104, L, 男, 70, 20, 44, 104]", Ui.texts(table).toString());
        // The children are title, divider, M, divider, L. The broken entry adds not even its
        // divider.
        assertEquals(5, table.getChildCount());
        View divider = table.getChildAt(3);
        assertEquals(2, divider.getLayoutParams().height);
        // The drawables are compared by ConstantState, which drawables loaded from one resource
        // share. 2 is the divider height in pixels.
        assertEquals(activity.getResources().getDrawable(R.drawable.lofterin_tshirt_dash_divider).getConstantState(),
                divider.getBackground().getConstantState());
    }
}
