/*
 * Supplies the entries offered for a calendar day from two shared static lists, plain icons and
 * named holidays, which the static block fills once. getIcons returns a fresh list. Its first
 * entry is a copy of the day's holiday entry from getHolidayIcon, or a plain entry for its day
 * number. The rest are copies of the first four icons, taken after the shared icon list is sorted
 * by priority. hasSelect lets an entry tell whether a day currently shows it.
 */
package com.quarorix.in.entity;

import android.text.TextUtils;

import com.quarorix.in.AppResources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CalendarIconContract {


    public static class CalendarEditDisplay{

        private String holiday;

        private int dayOfMonth;

        private int priority;

        private int drawableId;

        public CalendarEditDisplay(String holiday, int drawableId) {
            this(holiday, 0, drawableId);
        }

        /**
         * Delegates with no holiday and priority 0, then sets dayOfMonth, which that constructor
         * does not take; the static icons pass 0 to 3 here.
         */
        public CalendarEditDisplay(int  dayOfMonth, int drawableId) {
            this(null, 0, drawableId);
            this.dayOfMonth = dayOfMonth;
        }

        public CalendarEditDisplay(String holiday, int priority, int drawableId) {
            this.holiday = holiday;
            this.priority = priority;
            this.drawableId = drawableId;
        }

        public boolean hasDrawable() {
            return drawableId != 0;
        }

        /**
         * A day with a drawable matches by equal drawableId, and a day without one matches only an
         * icon-less entry with the same dayOfMonth. For example, an entry made as (15, 0) matches
         * a day with drawable 0 and day 15, but not one with day 16. A null day matches nothing.
         */
        public boolean hasSelect(CalendarDay calendarDay) {
            if (calendarDay == null) {
                return false;
            }
            if (calendarDay.getDrawableId() != 0 && calendarDay.getDrawableId() == drawableId) {
                return true;
            } else if (calendarDay.getDrawableId() == 0 && !hasDrawable() && dayOfMonth == calendarDay.getDayOfMonth()) {
                return true;
            }
            return false;
        }

        public void setDayOfMonth(int dayOfMonth) {
            this.dayOfMonth = dayOfMonth;
        }

        public int getDayOfMonth() {
            return dayOfMonth;
        }

        public String getHoliday() {
            return holiday;
        }

        public void setHoliday(String holiday) {
            this.holiday = holiday;
        }

        public int getPriority() {
            return priority;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public int getDrawableId() {
            return drawableId;
        }

        public void setDrawableId(int drawableId) {
            this.drawableId = drawableId;
        }
        /**
         * The three-argument constructor leaves dayOfMonth at 0, so it is copied separately.
         */
        public CalendarEditDisplay copy() {
            CalendarEditDisplay calendarEditDisplay = new CalendarEditDisplay(holiday, priority, drawableId);
            calendarEditDisplay.setDayOfMonth(dayOfMonth);
            return calendarEditDisplay;
        }
    }

    /**
     * Public and mutable; getIcons sorts calendarIconList in place, so every caller sees the new
     * order.
     */
    public static List<CalendarEditDisplay> calendarIconList = new ArrayList<>();
    public static List<CalendarEditDisplay> calendarDateList = new ArrayList<>();


    static {
        calendarIconList.add(new CalendarEditDisplay(0, AppResources.DrawableRes.lofterin_calendar_icon_gift));
        calendarIconList.add(new CalendarEditDisplay(1, AppResources.DrawableRes.lofterin_calendar_icon_love));
        calendarIconList.add(new CalendarEditDisplay(2, AppResources.DrawableRes.lofterin_calendar_icon_birthday));
        calendarIconList.add(new CalendarEditDisplay(3, AppResources.DrawableRes.lofterin_calendar_icon_star));

        calendarDateList.add(new CalendarEditDisplay("春节", AppResources.DrawableRes.lofterin_calendar_icon_chunjie));
        calendarDateList.add(new CalendarEditDisplay("情人节", AppResources.DrawableRes.lofterin_calendar_icon_qingren));
        calendarDateList.add(new CalendarEditDisplay("七夕节", AppResources.DrawableRes.lofterin_calendar_icon_qixi));
        calendarDateList.add(new CalendarEditDisplay("圣诞节", AppResources.DrawableRes.lofterin_calendar_icon_shengdan));
    }

    /**
     * calendarDay must be non-null and calendarIconList must hold at least four entries, or get(i)
     * throws; a returned list has five entries.
     */
    public static List<CalendarEditDisplay> getIcons(CalendarDay calendarDay) {

        Comparator<CalendarEditDisplay> comparator = new Comparator<CalendarEditDisplay>() {
            @Override
            public int compare(CalendarEditDisplay lhs, CalendarEditDisplay rhs) {
                return lhs.priority - rhs.priority;
            }
        };
        // Collections.sort is stable, so entries with equal priority keep their order.
        Collections.sort(calendarIconList, comparator);

        List<CalendarEditDisplay> showList = new ArrayList<>();
        CalendarEditDisplay holidayObject = getHolidayIcon(calendarDay);

        if (holidayObject == null) {
            showList.add(new CalendarEditDisplay(calendarDay.getDayOfMonth(),0));
        } else showList.add(holidayObject);


        for (int i=0; i < 4; i ++) {
            showList.add(calendarIconList.get(i).copy());
        }
        return showList;

    }

    /**
     * Returns a copy of the first holiday entry whose name equals the day's holiday. It returns
     * null when the day's holiday is null or empty, or when nothing matches. calendarDay must be
     * non-null while calendarDateList has entries.
     */
    public static CalendarEditDisplay getHolidayIcon(CalendarDay calendarDay) {
        for (CalendarEditDisplay cd : calendarDateList) {
            if (!TextUtils.isEmpty(calendarDay.getHoliday()) && calendarDay.getHoliday().equals(cd.getHoliday()))
                return cd.copy();
        }
        return null;
    }
}
