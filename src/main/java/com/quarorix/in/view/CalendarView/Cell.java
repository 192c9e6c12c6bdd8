/*
 * A mutable holder passed to renderers. dayOfWeek, text and item are fixed when the Cell is made.
 * CalendarItemView writes bounds and checked before every draw, so a renderer should read them
 * only inside onRender.
 */
package com.quarorix.in.view.CalendarView;

import android.graphics.Rect;

/**
 * A cell as a renderer draws it: its weekday column (java.util.Calendar numbering, 1 = Sunday),
 * its bounds, its text, its item (null for a week header cell or a blank) and whether it is checked.
 */
public class Cell {

    private final int dayOfWeek;
    private final String text;
    private final CellItem item;
    private final Rect bounds = new Rect();
    /**
     * Package-private, so only code in this package, such as CalendarItemView, sets it; renderers
     * elsewhere read it through isChecked.
     */
    boolean checked;

    public Cell(int dayOfWeek, String text, CellItem item) {
        this.dayOfWeek = dayOfWeek;
        this.text = text;
        this.item = item;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public Rect getBounds() {
        return bounds;
    }

    public String getText() {
        return text;
    }

    public CellItem getItem() {
        return item;
    }

    public boolean isChecked() {
        return checked;
    }
}
