/*
 * Builds February 2019 as a CalendarMonth with three holiday names, checks which days get a
 * holiday icon, and renders single day cells to read back the drawn texts. The render helper wraps
 * a day in a Cell with bounds of 140x170 and a summary limit of 3. Robolectric's legacy canvas
 * shadow records each drawText call in order.
 */
package com.quarorix.in.entity;

import android.graphics.Canvas;

import com.quarorix.in.AppResources;
import com.quarorix.in.view.CalendarView.Cell;
import com.quarorix.in.view.CalendarView.DayCellItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CalendarDayRenderTest {

    /** The texts the render draws for a day. */
    private static List<String> render(CalendarDay day) {
        CalendarDayRender render = new CalendarDayRender(RuntimeEnvironment.getApplication());
        // A limit of 3 is what cuts the event "爸爸的生日" down to its first three characters.
        render.setMaxSummaryLength(3);
        Canvas canvas = new Canvas();
        Cell cell = new Cell(day.getDayOfWeek(), String.valueOf(day.getDayOfMonth()), new DayCellItem(0, day, true));
        cell.getBounds().set(0, 0, 140, 170);
        render.onRender(canvas, cell);
        // The legacy canvas shadow keeps every drawn text event, which is how the drawn texts are
        // read back.
        ShadowLegacyCanvas shadow = Shadow.extract(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            texts.add(shadow.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    /**
     * A holiday with a CalendarIconContract icon shows that icon in place of the date; other
     * holidays keep the date with their name, and an event replaces the name, cut to its length.
     */
    @Test
    public void listedHolidaysShowTheirIconOthersTheDate() {
        Map<String, String> holidays = new HashMap<>();
        // Holiday keys use an unpadded month and day; the icons found below show that
        // CalendarMonth looks them up in this form.
        holidays.put("2019-2-5", "春节");
        holidays.put("2019-2-14", "情人节");
        holidays.put("2019-2-19", "元宵节");
        Calendar calendar = Calendar.getInstance();
        // clear() resets the time of day and every other field, so the month starts at midnight on
        // the 1st; FEBRUARY is month 1 in zero-based terms.
        calendar.clear();
        calendar.set(2019, Calendar.FEBRUARY, 1);
        List<CalendarDay> days = new CalendarMonth(calendar.getTimeInMillis(), null, holidays).getCalendarDays();

        // A day's index is its date minus one, so index 4 is 5 February and index 13 is 14
        // February.
        assertEquals(AppResources.DrawableRes.lofterin_calendar_icon_chunjie, days.get(4).getDrawableId());
        assertEquals(AppResources.DrawableRes.lofterin_calendar_icon_qingren, days.get(13).getDrawableId());
        // 19 February has a holiday name but no icon, so its drawable id stays 0.
        assertEquals(0, days.get(18).getDrawableId());
        assertEquals(0, days.get(0).getDrawableId());

        // An icon day draws only its name and no date.
        assertEquals(java.util.Arrays.asList("春节"), render(days.get(4)));
        assertEquals(java.util.Arrays.asList("19", "元宵节"), render(days.get(18)));
        days.get(18).setEvent("爸爸的生日");
        assertEquals(java.util.Arrays.asList("19", "爸爸的"), render(days.get(18)));
        // A plain day draws only its date.
        assertEquals(java.util.Arrays.asList("1"), render(days.get(0)));
    }
}
