/*
 * Feeds the T-shirt size screen a product whose "ext" JSON lists two size groups and a size chart,
 * through AppConfig's shared pay params. It then clicks rows, the count buttons, the chart popup
 * and Next. A row only counts while its count is above zero; a counted row enables Next and marks
 * its group. Next writes the counted rows back into the pay params and starts the picker with the
 * product id.
 */
package com.quarorix.in.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quarorix.in.R;
import com.quarorix.in.entity.ProductInfo;
import com.quarorix.in.picker.PickerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import testsupport.Ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TshirtSizeSelectActivityTest {

    /**
     * Each size's attrs fill its row as sex, size, length label and length value. Group 0 lines up
     * with the first-group mark and group 1 with the other. The chart's title gives the column
     * headers, and content gives one row per size.
     */
    static final String EXT = "{\"sizes\":["
            + "{\"group\":0,\"attrs\":[{\"value\":\"男\"},{\"value\":\"M\"},{\"value\":\"衣长\"},{\"value\":\"70cm\"}]},"
            + "{\"group\":1,\"attrs\":[{\"value\":\"女\"},{\"value\":\"S\"},{\"value\":\"衣长\"},{\"value\":\"62cm\"}]}],"
            + "\"sizeChart\":{\"title\":{\"unit\":\"尺码\",\"cloth\":\"衣长\",\"sleeve\":\"袖长\",\"shoulder\":\"肩宽\",\"chest\":\"胸围\"},"
            + "\"content\":[{\"unitName\":\"M\",\"unitDetail\":\"男\",\"cloth\":\"70\",\"sleeve\":\"20\",\"shoulder\":\"44\",\"chest\":\"104\"},"
            + "{\"unitName\":\"S\",\"unitDetail\":\"女\",\"cloth\":\"62\",\"sleeve\":\"17\",\"shoulder\":\"38\",\"chest\":\"88\"}]}}";

    /**
     * The id must name a TextView under the given parent, which can be a list row or a popup
     * content view.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void choosesSizesShowsChartAndOpensPicker() throws Exception {
        // EXT goes in as a JSON string value, not a nested object, so ProductInfo receives the
        // size data as text.
        String product = new JSONObject().put("productType", 5).put("ext", EXT).toString();
        AppConfig.getInstance().getPayParams().setProduct(new Gson().fromJson(product, ProductInfo.class));
        TshirtSizeSelectActivity activity = Robolectric.buildActivity(TshirtSizeSelectActivity.class,
                new Intent().putExtra("productId", 9)).setup().get();
        // Runs the posted main-looper work so the list has laid out its rows before getChildAt
        // reads them.
        shadowOf(getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.tshirt_size_list);
        View men = list.getChildAt(0);
        View women = list.getChildAt(1);
        View next = activity.findViewById(R.id.btn_next);
        View menMark = activity.findViewById(R.id.tshirt_group_first);
        View womenMark = activity.findViewById(R.id.tshirt_group_other);
        assertEquals("男 M 衣长70cm", text(men, R.id.tv_sex) + " " + text(men, R.id.tv_size) + " " + text(men, R.id.tv_long));
        // Nothing is counted yet, so Next starts disabled.
        assertFalse(next.isEnabled());

        men.performClick();
        men.findViewById(R.id.iv_add).performClick();
        assertEquals(View.VISIBLE, men.findViewById(R.id.ll_count_selector).getVisibility());
        // Tapping the row sets its count to 1, and the plus button raises it to 2.
        assertEquals("2", text(men, R.id.tv_count));
        assertTrue(next.isEnabled());
        assertTrue(menMark.isSelected());
        assertFalse(womenMark.isSelected());

        women.performClick();
        assertTrue(womenMark.isSelected());
        // The tap gave the women's row a count of 1; the minus button drops it to 0, which clears
        // its group mark and hides the count selector while keeping its space.
        women.findViewById(R.id.iv_cut).performClick();
        assertFalse(womenMark.isSelected());
        assertEquals(View.INVISIBLE, women.findViewById(R.id.ll_count_selector).getVisibility());

        activity.findViewById(R.id.btn_size_chart).performClick();
        PopupWindow chart = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(chart.isShowing());
        // The popup's texts come in order: title, close, the header row, then each content row as
        // unitName, unitDetail and the four measures.
        assertEquals("[尺码表, 关闭, 尺码, 衣长, 袖长, 肩宽, 胸围, M, 男, 70, 20, 44, 104, S, 女, 62, 17, 38, 88]",
                Ui.texts(chart.getContentView()).toString());
        chart.getContentView().findViewById(R.id.iv_close).performClick();
        assertFalse(chart.isShowing());

        next.performClick();
        ArrayList<TshirtSizeSelectActivity.TshirtSizeItem> chosen = AppConfig.getInstance().getPayParams().getSelectedSizes();
        // Only the men's row is kept, because the women's count went back to 0.
        assertEquals(1, chosen.size());
        assertEquals(2, chosen.get(0).getCount());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PickerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(9, started.getIntExtra("productId", 0));
    }
}
