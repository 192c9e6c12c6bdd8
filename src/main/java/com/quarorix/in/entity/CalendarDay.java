/*
 * Holds one calendar day whose date fields and holiday are fixed at construction, while the icon
 * and the event are set later and read by CalendarDayRender. copy gives an instance whose later
 * setDrawableId and setEvent calls leave the source unchanged.
 */
package com.quarorix.in.entity;

import java.io.Serializable;

/**
 * One day of a calendar month: its day of month and weekday (java.util.Calendar numbering, 1 =
 * Sunday), the holiday falling on it (or null), the icon drawn instead of the date (0 = none) and
 * the user's event text (or null).
 */
public class CalendarDay implements Serializable {

    private static final long serialVersionUID = 1L;

    private int dayOfMonth;
    private int dayOfWeek;
    private String holiday;
    private int drawableId;
    private String event;

    public CalendarDay(int dayOfMonth, int dayOfWeek, String holiday) {
        this.dayOfMonth = dayOfMonth;
        this.dayOfWeek = dayOfWeek;
        this.holiday = holiday;
    }

    /** An independent copy, so edits to one do not show in the other. */
    public CalendarDay copy() {
        CalendarDay day = new CalendarDay(dayOfMonth, dayOfWeek, holiday);
        // The two mutable fields are copied by hand because the constructor only takes the fixed
        // ones; Strings are immutable, so sharing them is enough.
        day.drawableId = drawableId;
        day.event = event;
        return day;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public String getHoliday() {
        return holiday;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }
}
