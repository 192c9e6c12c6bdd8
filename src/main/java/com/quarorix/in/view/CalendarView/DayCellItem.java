/*
 * Shows the day-of-month number as its text and carries the CalendarDay itself as data, so a tap
 * handler can cast getData back to CalendarDay. index counts the leading blanks: in a month
 * starting on a Wednesday, day 1 has index 3.
 */
package com.quarorix.in.view.CalendarView;

import com.quarorix.in.entity.CalendarDay;

/**
 * A day cell: the day, its index in the month grid (blanks before day 1 included) and whether the
 * user may edit it.
 */
public class DayCellItem extends CellItem {

    private final int index;
    private final boolean selectable;

    public DayCellItem(int index, CalendarDay day, boolean selectable) {
        super(String.valueOf(day.getDayOfMonth()), day);
        this.index = index;
        this.selectable = selectable;
    }

    public int getIndex() {
        return index;
    }

    public boolean isSelectable() {
        return selectable;
    }
}
