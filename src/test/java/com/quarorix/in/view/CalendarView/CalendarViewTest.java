/*
 * Binds a CalendarMonth into a CalendarView through a GalleryItemHolder and checks the grid it
 * builds. There is one item view per cell in whole weeks, Sunday first, with blanks before day 1
 * and after the last day. Rows are children of the view's first child, after two header children
 * for the title and the week header. Tapping a cell reports its item view and its cell item, which
 * is null for a blank.
 */
package com.quarorix.in.view.CalendarView;

import android.view.ViewGroup;

import com.quarorix.in.entity.CalendarDay;
import com.quarorix.in.entity.CalendarMonth;
import com.quarorix.in.view.GalleryAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class CalendarViewTest {

    private static CalendarMonth month(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // clear() resets the time so the month starts at midnight on the 1st; the month argument
        // is the zero-based Calendar constant.
        calendar.set(year, month, 1);
        return new CalendarMonth(calendar.getTimeInMillis(), null, new HashMap<String, String>());
    }

    private static CalendarView show(CalendarMonth month) {
        CalendarView view = new CalendarView(RuntimeEnvironment.getApplication());
        new GalleryAdapter.GalleryItemHolder(month).bindCalendar(view);
        return view;
    }

    /**
     * Day 1 sits in the column of its weekday (Sunday first), blanks fill the weeks, and the rows
     * follow the title and the week header.
     */
    @Test
    public void daysFallInTheirWeekdayColumnsInWholeWeeks() {
        // 1 September 2018 is a Saturday: six rows, day 30 alone in the last one
        CalendarMonth september = month(2018, Calendar.SEPTEMBER);
        CalendarView view = show(september);
        List<CalendarItemView> items = view.getItems();
        // Six blanks before Saturday the 1st, 30 days and six blanks to close the week give 6 + 30
        // + 6 = 42 cells.
        assertEquals(42, items.size());
        assertEquals(2 + 6, ((ViewGroup) view.getChildAt(0)).getChildCount());
        // Index 5 is the Friday before the 1st, a blank with no item.
        assertNull(items.get(5).getCell().getItem());
        Cell first = items.get(6).getCell();
        assertEquals("1", first.getText());
        assertEquals(Calendar.SATURDAY, first.getDayOfWeek());
        // Index 35 is 6 + 29, which is day 30, the first cell of the sixth week.
        DayCellItem last = (DayCellItem) items.get(35).getCell().getItem();
        assertSame(september.getCalendarDays().get(29), last.getData());
        assertEquals(Calendar.SUNDAY, ((CalendarDay) last.getData()).getDayOfWeek());
        assertEquals(6, view.getRowOf(last.getIndex()));
        // getRowOf counts rows from 1 and the title and week header take children 0 and 1, so row
        // 6 is child 7.
        assertSame(items.get(35).getParent(), ((ViewGroup) view.getChildAt(0)).getChildAt(view.getRowOf(35) + 1));

        // 1 February 2015 is a Sunday and the month has exactly four weeks
        view = show(month(2015, Calendar.FEBRUARY));
        // No blanks are needed, so there are exactly 28 cells.
        assertEquals(28, view.getItems().size());
        assertEquals("1", view.getItems().get(0).getCell().getText());
        assertEquals("28", view.getItems().get(27).getCell().getText());
        assertEquals(Calendar.SATURDAY, view.getItems().get(27).getCell().getDayOfWeek());
    }

    @Test
    public void tappingACellReportsItsItem() {
        CalendarView view = show(month(2018, Calendar.JUNE));
        // The array lets the anonymous listener hand its arguments back to the test.
        final Object[] tapped = new Object[2];
        view.setOnCellItemClick(new OnCellItemClickListener() {
            @Override
            public void onCellItemClick(CalendarItemView itemView, CellItem item) {
                tapped[0] = itemView;
                tapped[1] = item;
            }
        });
        // 1 June 2018 is a Friday, so index 5 is day 1 and index 4 a blank
        view.getItems().get(5).performClick();
        assertSame(view.getItems().get(5), tapped[0]);
        assertEquals(1, ((CalendarDay) ((DayCellItem) tapped[1]).getData()).getDayOfMonth());
        view.getItems().get(4).performClick();
        // A blank reports a null item, which overwrites the earlier day.
        assertNull(tapped[1]);
    }
}
