/*
 * A FrameLayout whose height comes from its width in the photo ratio; that height also sizes the
 * calendar's rows. Both faces are inflated children. setFace switches between them at once by
 * visibility. showPhoto and showCalendar instead rotate the row about Y to edge-on, switch with
 * setFace, and rotate it back in from the other side.
 */
package com.quarorix.in.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quarorix.in.R;
import com.quarorix.in.view.CalendarView.CalendarView;

/**
 * One month row of the calendar preview: a photo face (the drag handle) and a calendar face of
 * the same size, PHOTO_WIDTH by PHOTO_HEIGHT in proportion. showPhoto and showCalendar flip the
 * row to that face.
 */
public class CalendarMonthView extends FrameLayout {

    /** The size of a month's photo (and of its calendar face) in the merged image. */
    public static final int PHOTO_WIDTH = 702, PHOTO_HEIGHT = 450;

    private static final int FLIP_HALF_MS = 250;

    private ImageView photoView;
    private CalendarView calendarView;

    public CalendarMonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        photoView = findViewById(R.id.calendar_image);
        calendarView = findViewById(R.id.calendar_month);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Keeps the 702:450 ratio with integer division: a 1080 px wide row gets 1080 * 450 / 702
        // = 692 px.
        int height = MeasureSpec.getSize(widthMeasureSpec) * PHOTO_HEIGHT / PHOTO_WIDTH;
        // title and week header take half a row each, so six weeks fit in seven rows
        calendarView.setItemHeight(height / 7);
        // Forces exactly that height whatever the parent offers, so both faces fill the same box.
        // For 692 px, each week row is 692 / 7 = 98 px.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public ImageView getPhotoView() {
        return photoView;
    }

    public CalendarView getCalendarView() {
        return calendarView;
    }

    /** Shows the photo face (true) or the calendar face at once. */
    public void setFace(boolean photo) {
        // Cancelling a running flip keeps its end action from swapping the face later, and
        // resetting the rotation keeps the row from being left turned.
        animate().cancel();
        setRotationY(0);
        // INVISIBLE rather than GONE keeps the hidden face measured and laid out, so switching
        // faces needs no relayout.
        photoView.setVisibility(photo ? VISIBLE : INVISIBLE);
        calendarView.setVisibility(photo ? INVISIBLE : VISIBLE);
    }

    public void showPhoto() {
        flip(true);
    }

    public void showCalendar() {
        flip(false);
    }

    /** Turns the row edge-on, swaps the face and turns it back. */
    private void flip(final boolean photo) {
        // Each half takes 250 ms, so a whole flip takes 500 ms.
        animate().rotationY(90).setDuration(FLIP_HALF_MS).withEndAction(new Runnable() {
            @Override
            public void run() {
                setFace(photo);
                // The second half starts at -90, so the new face turns in from the other side
                // instead of the first half reversing.
                setRotationY(-90);
                animate().rotationY(0).setDuration(FLIP_HALF_MS).withEndAction(null);
            }
        });
    }
}
