/*
 * Checks the year and month picker that starts a calendar order. chooseCalendar puts a calendar
 * product into the pay params, with begin, end and current dates in its ext JSON. start() then
 * opens the picker as if from the shop. The year wheel lists every year in range, and the month
 * wheel lists only that year's months in range. Next writes the chosen year and month to the pay
 * params, clears the selected images and opens PickerActivity, and a pay broadcast closes the
 * picker.
 */
package com.quarorix.in.activity;

import android.content.Intent;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quarorix.in.R;
import com.quarorix.in.entity.ProductInfo;
import com.quarorix.in.entity.QuarorixGalleryItem;
import com.quarorix.in.order.PayParams;
import com.quarorix.in.picker.PickerActivity;
import com.quarorix.in.view.pickview.YearMonthPickView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CalendarPickActivityTest {

    /** Puts a calendar product with the date range begin..end and current date into the pay params. */
    static void chooseCalendar(String begin, String end, String current) throws Exception {
        // ext is a JSON string nested inside the product JSON; put() escapes it as a string value.
        String ext = "{\"beginDate\":" + date(begin) + ",\"endDate\":" + date(end) + ",\"currentDate\":" + date(current) + "}";
        String product = new JSONObject().put("productType", 1).put("ext", ext).toString();
        AppConfig.getInstance().getPayParams().setProduct(new Gson().fromJson(product, ProductInfo.class));
    }

    private static String date(String yearMonth) {
        String[] parts = yearMonth.split("-");
        // For example, "2018-06" becomes year "2018", month "06" and date "00".
        return "{\"year\":\"" + parts[0] + "\",\"month\":\"" + parts[1] + "\",\"date\":\"00\"}";
    }

    private static CalendarPickActivity start() {
        Intent intent = new Intent().putExtra("from", "shop");
        return Robolectric.buildActivity(CalendarPickActivity.class, intent).setup().get();
    }

    private static NumberPicker wheel(CalendarPickActivity activity, int i) {
        // Child 0 of the pick view is the year wheel and child 1 the month wheel.
        return (NumberPicker) ((YearMonthPickView) activity.findViewById(R.id.calendar_pick_view)).getChildAt(i);
    }

    /** Turns a wheel as the user would: its value changes and its listener hears of it. */
    private static void turn(NumberPicker wheel, int value) {
        int old = wheel.getValue();
        wheel.setValue(value);
        // NumberPicker.setValue does not notify the listener, so the test calls it by hand as a
        // user's turn would.
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, value);
    }

    @Test
    public void offersTheRangeFromTheCurrentDateAndOpensThePicker() throws Exception {
        chooseCalendar("2016-09", "2019-09", "2018-06");
        PayParams params = AppConfig.getInstance().getPayParams();
        // A stale selection, so the test can check that next clears it.
        params.setSelectedImages(new ArrayList<>(Arrays.asList(new QuarorixGalleryItem("/old.jpg"))));
        CalendarPickActivity activity = start();

        assertEquals("日历", ((TextView) activity.findViewById(R.id.nav_bar_title)).getText().toString());
        assertArrayEquals(new String[]{"2016年", "2017年", "2018年", "2019年"}, wheel(activity, 0).getDisplayedValues());
        // Index 2 of 2016 to 2019 is 2018, the current date's year.
        assertEquals(2, wheel(activity, 0).getValue());
        // A year wholly inside the range lists all twelve months.
        assertEquals(12, wheel(activity, 1).getDisplayedValues().length);
        assertEquals("6月", wheel(activity, 1).getDisplayedValues()[wheel(activity, 1).getValue()]);

        activity.findViewById(R.id.btn_next).performClick();
        assertNull(params.getSelectedImages());
        // The month is stored unpadded, as "6".
        assertEquals("2018", params.getYear());
        assertEquals("6", params.getMonth());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PickerActivity.class.getName(), next.getComponent().getClassName());
        // The "from" extra is passed on to PickerActivity.
        assertEquals("shop", next.getStringExtra("from"));

        activity.sendBroadcast(new Intent("com.quarorix.in.pay"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * A current date outside the range starts at the first month; the first and last years list
     * only their months in range, and turning the year keeps the month position where it can.
     */
    @Test
    public void yearWheelKeepsTheMonthWithinThatYearsRange() throws Exception {
        chooseCalendar("2016-09", "2019-03", "2020-01");
        CalendarPickActivity activity = start();
        NumberPicker years = wheel(activity, 0), months = wheel(activity, 1);
        // 2020-01 lies after the range, so the wheels start at 2016 and its first month in range,
        // 9月.
        assertEquals(0, years.getValue());
        assertArrayEquals(new String[]{"9月", "10月", "11月", "12月"}, months.getDisplayedValues());
        assertEquals(0, months.getValue());

        turn(years, 3);
        // 2019 lists only the months up to the end date.
        assertArrayEquals(new String[]{"1月", "2月", "3月"}, months.getDisplayedValues());
        turn(years, 1);
        turn(months, 10);
        turn(years, 0);
        // Index 10 in 2017 is 11月. 2016 has only indices 0 to 3, so the month clamps to 3, which
        // is 12月.
        assertEquals(3, months.getValue());

        activity.findViewById(R.id.btn_next).performClick();
        PayParams params = AppConfig.getInstance().getPayParams();
        assertEquals("2016", params.getYear());
        assertEquals("12", params.getMonth());
        // Next alone doesn't finish the picker; only the pay broadcast does.
        assertFalse(activity.isFinishing());

        chooseCalendar("2019-09", "2016-03", "2018-01"); // no month to pick: next does nothing
        activity = start();
        activity.findViewById(R.id.btn_next).performClick();
        // Next changed nothing, so the year is still the 2016 set before.
        assertEquals("2016", params.getYear());
    }
}
