/*
 * An immutable pair of display text and an untyped payload. CalendarView shows the text, and
 * subclasses such as DayCellItem put their own object in data.
 */
package com.quarorix.in.view.CalendarView;

/**
 * Model of one calendar cell: the text it shows and the data it carries (may be null).
 */
public class CellItem {

    private final String text;
    private final Object data;

    public CellItem(String text, Object data) {
        this.text = text;
        this.data = data;
    }

    public String getText() {
        return text;
    }

    public Object getData() {
        return data;
    }
}
