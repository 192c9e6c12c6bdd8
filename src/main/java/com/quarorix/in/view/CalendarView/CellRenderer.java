/*
 * Base class of the cell renderers. Each subclass draws into the given Cell's bounds with the
 * shared anti-aliased paint. The paint is set to centre text horizontally on the x passed to
 * drawText.
 */
package com.quarorix.in.view.CalendarView;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws one cell of a CalendarView. The paint draws centred text.
 */
public abstract class CellRenderer {

    protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CellRenderer() {
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextSize(int textSize) {
        paint.setTextSize(textSize);
    }

    public abstract void onRender(Canvas canvas, Cell cell);
}
