/*
 * Drives the shop screen against the server started by StandInServer: the product list loads three
 * products, and tapping the first starts the calendar month pick with product type 2. Next on that
 * pick stores the following month in AppConfig's singleton pay params and passes the product id
 * on. The intent the shop starts is then used to build the pick, so the product id goes from the
 * list, through the pick, to the next screen.
 */
package com.quarorix.in.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.quarorix.in.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import standin.StandInServer;
import testsupport.Settings;
import testsupport.Ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductListActivityTest {

    @Test
    public void listsTheProductsAndOpensTheCalendarsMonthPick() throws Exception {
        Settings.pointAt(StandInServer.start());
        ProductListActivity shop = Robolectric.buildActivity(ProductListActivity.class).setup().get();
        RecyclerView list = shop.findViewById(R.id.product_list);
        // The list fills asynchronously from the server, so the looper is run until all three
        // product rows exist.
        Ui.idleUntil(() -> list.getChildCount() == 3);
        assertEquals("[返回, 商店, 我的订单, 照片台历, ¥68.00, 定制T恤, ¥59.00, 定制手机壳, ¥39.00]",
                Ui.texts(shop.getWindow().getDecorView()).toString());

        list.getChildAt(0).performClick();
        Intent intent = shadowOf(shop).getNextStartedActivity();
        assertEquals(CalendarPickActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("productType", 0));
        // The calendar's range starts this month; the pick starts at the next one.
        CalendarPickActivity pick = Robolectric.buildActivity(CalendarPickActivity.class, intent).setup().get();
        pick.findViewById(R.id.btn_next).performClick();
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        // Calendar.MONTH is zero-based, hence the +1. In December, adding one month rolls over to
        // January of the next year, so the expected text becomes "YEAR+1-1".
        assertEquals(next.get(Calendar.YEAR) + "-" + (next.get(Calendar.MONTH) + 1),
                AppConfig.getInstance().getPayParams().getYear() + "-" + AppConfig.getInstance().getPayParams().getMonth());
        // The two defaults differ (0 and -1), so a product id missing on the forwarded intent
        // fails this check.
        assertEquals(intent.getLongExtra("productId", 0), shadowOf(pick).getNextStartedActivity().getLongExtra("productId", -1));
    }
}
