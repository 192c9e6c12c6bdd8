/*
 * Builds a month's list of CalendarDay items from the month's start time, filling in holiday names
 * and holiday icons, and works out which file and which rotation show the cover. setCalendarDays
 * can replace the days, and identification starts at 1 and changes only through its setter.
 */
package com.quarorix.in.entity;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

/**
 * One month of the twelve-month calendar: its cover photo, its days, the time of its first day
 * (ms) and its identification, a version that goes up each time its days are edited.
 */
public class CalendarMonth {

    private QuarorixGalleryItem coverImage;
    private ArrayList<CalendarDay> calendarDays;
    /**
     * Only read, never changed; both the days and the year in the holiday keys come from it.
     */
    private final long monthTime;
    private int identification = 1;

    /**
     * Builds the days of the month that starts at monthTime. holidays maps "year-month-day"
     * (e.g. "2019-2-5") to the holiday's name; a listed holiday that CalendarIconContract has an
     * icon for is shown by that icon.
     */
    public CalendarMonth(long monthTime, QuarorixGalleryItem coverImage, Map<String, String> holidays) {
        this.monthTime = monthTime;
        this.coverImage = coverImage;
        // Calendar.getInstance uses the default time zone and locale, so monthTime is read as
        // local time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(monthTime);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 gives the 1–12 month used in the holiday keys.
        int month = calendar.get(Calendar.MONTH) + 1;
        // The real length of this month, for example 29 for February in a leap year.
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendarDays = new ArrayList<>(days);
        for (int day = 1; day <= days; day++) {
            // Setting each day on the same Calendar gives that day's weekday; day never exceeds
            // the month length, so the date does not roll into the next month.
            calendar.set(Calendar.DAY_OF_MONTH, day);
            CalendarDay calendarDay = new CalendarDay(day, calendar.get(Calendar.DAY_OF_WEEK),
                    holidays.get(year + "-" + month + "-" + day));
            // The day is passed with its holiday already set; a null result leaves drawableId at
            // 0, which draws no icon.
            CalendarIconContract.CalendarEditDisplay icon = CalendarIconContract.getHolidayIcon(calendarDay);
            if (icon != null) {
                calendarDay.setDrawableId(icon.getDrawableId());
            }
            calendarDays.add(calendarDay);
        }
    }

    public QuarorixGalleryItem getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(QuarorixGalleryItem coverImage) {
        this.coverImage = coverImage;
    }

    /** The cover's edited file when it has one, else its original file. */
    public String getCoverPath() {
        // coverImage must be set; a null or empty crop path counts as no edit.
        return TextUtils.isEmpty(coverImage.getCropFilePath()) ? coverImage.getFilePath() : coverImage.getCropFilePath();
    }

    /** The clockwise turn that shows the cover upright: the photo's orientation, none for a saved crop. */
    public int getCoverRotation() {
        return TextUtils.isEmpty(coverImage.getCropFilePath()) ? coverImage.getOrientation() : 0;
    }

    public ArrayList<CalendarDay> getCalendarDays() {
        return calendarDays;
    }

    public void setCalendarDays(ArrayList<CalendarDay> calendarDays) {
        this.calendarDays = calendarDays;
    }

    public long getMonthTime() {
        return monthTime;
    }

    public int getIdentification() {
        return identification;
    }

    public void setIdentification(int identification) {
        this.identification = identification;
    }
}
