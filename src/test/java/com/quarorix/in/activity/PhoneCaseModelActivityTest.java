/*
 * Checks that PhoneCaseModelActivity, started with a productId and a productType, lists the
 * server's models grouped under brand header rows. Tapping a model must start PickerActivity with
 * that model's ids and background image url. The six rows are read back into one string, so the
 * order, headers and dividers are checked together. A model row's holder is then rebound with a
 * header's position, to check that a header row starts nothing.
 */
package com.quarorix.in.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quarorix.in.R;
import com.quarorix.in.picker.PickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import testsupport.Settings;
import testsupport.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhoneCaseModelActivityTest {

    @Test
    public void listsModelsByBrandAndATappedModelOpensThePicker() throws Exception {
        Settings.pointAt(StandInServer.start());
        PhoneCaseModelActivity activity = Robolectric.buildActivity(PhoneCaseModelActivity.class,
                new Intent().putExtra("productId", 7L).putExtra("productType", 4)).setup().get();
        RecyclerView list = activity.findViewById(R.id.order_list);
        // The server's data gives two brands with two models each, so there are six rows in all.
        Ui.idleUntil(() -> list.getChildCount() == 6);
        // Per row: the model, or "logo" for a brand header, and "-" when a divider follows (only
        // between models of one brand).
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            View row = list.getChildAt(i);
            boolean logo = row.findViewById(R.id.iv_pshell_logo).getVisibility() == View.VISIBLE;
            rows.add((logo ? "logo" : ((TextView) row.findViewById(R.id.tv_pshell_model)).getText())
                    + (row.findViewById(R.id.iv_pshell_divide).getVisibility() == View.VISIBLE ? " -" : ""));
        }
        assertEquals("[logo, iPhone X -, iPhone 8, logo, P20 -, Mate 10]", rows.toString());

        // Row 4 is P20, the first model under the second brand.
        list.getChildAt(4).performClick();
        Ui.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(PickerActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(7L, picker.getLongExtra("productId", 0));
        assertEquals(201, picker.getIntExtra("attrGroupIds", 0));
        // The expected url is built from the base address that start() returns.
        assertEquals(StandInServer.start() + "/files/pshell_bg_201.png", picker.getStringExtra("phoneUrl"));
        assertEquals("android", picker.getStringExtra("label"));

        // A brand header reusing a model row's holder opens nothing.
        list.getAdapter().onBindViewHolder((com.quarorix.in.pull2refresh.BaseViewHolder) list.getChildViewHolder(list.getChildAt(4)), 3);
        list.getChildAt(4).performClick();
        // A condition that is already true drains pending work once, so a delayed start would be
        // seen before the null check.
        Ui.idleUntil(() -> true);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
