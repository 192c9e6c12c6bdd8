/*
 * Draws each calendar cell's text with the inherited paint, coloured by weekday and vertically
 * centred in the cell's bounds.
 */
package com.quarorix.in.entity;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.quarorix.in.view.CalendarView.CellRenderer;
import com.quarorix.in.view.CalendarView.Cell;

import java.util.Calendar;

public class CalendarWeekRender extends CellRenderer {

    /**
     * Both colours stay 0, which Android draws as fully transparent, until their setters are
     * called.
     */
    private int weekendColor;

    private int workdayColor;

    public void setWeekendColor(int color) {
        this.weekendColor = color;
    }

    public void setWorkdayColor(int color) {
        this.workdayColor = color;
    }

    @Override
    public void setTextSize(int textSize) {
        paint.setTextSize(textSize);
    }

    @Override
    public void onRender(Canvas canvas, Cell cell) {
        if (cell != null) {
            // Sunday and Saturday take the weekend colour, and all others take the workday colour.
            if (cell.getDayOfWeek() == Calendar.SUNDAY || cell.getDayOfWeek() == Calendar.SATURDAY) {
                //周末
                paint.setColor(weekendColor);
            } else {
                paint.setColor(workdayColor);
            }
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            // Baseline that centres the glyph box: the midpoint of the bounds minus the midpoint
            // of the font's top and bottom. For example, bounds 0 to 100 with font top -30 and
            // bottom 8 give (100 + 0 - 8 + 30) / 2 = 61.
            float y = (cell.getBounds().bottom + cell.getBounds().top - fontMetrics.bottom - fontMetrics.top) / 2.0F;
            canvas.drawText(cell.getText(), cell.getBounds().centerX(), y, paint);
        }

    }
}
