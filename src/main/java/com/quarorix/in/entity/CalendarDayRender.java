/*
 * Renders the CalendarDay held by a CalendarView cell, and skips cells with no item or with data
 * of another type. A checked cell is filled first so that the content draws over it. Layout runs
 * top-down: the bottom edge of the icon or title is worked out, then the summary is placed under
 * it with a gap scaled by spaceFactor. The setters change colours, text size, summary length and
 * icon factors, which take effect on the next render.
 */
package com.quarorix.in.entity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.quarorix.in.util.DimenUtils;
import com.quarorix.in.view.CalendarView.Cell;
import com.quarorix.in.view.CalendarView.CellRenderer;

/**
 * Draws a day cell: the day's icon (its CalendarIconContract mark) or else its date as the title,
 * and under it a short summary, the day's event or else its holiday. A checked cell gets a tinted
 * background. Icon sizes and tops are fractions of the cell's width and height.
 */
public class CalendarDayRender extends CellRenderer {

    private final Context context;
    /**
     * Centred like the title and drawn below it; it is gray at 8dp unless a setter changes it.
     */
    private final Paint summaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint checkedPaint = new Paint();
    private int titleTextColor = Color.BLACK;
    private int maxSummaryLength = 4;
    private float spaceFactor = 0.04f;
    /**
     * Size is a fraction of the cell width and top a fraction of the cell height; for example, a
     * 100x100 cell with no summary gets a 40px icon starting 30px below the cell top.
     */
    private float iconSize = 0.4f, iconTop = 0.3f, iconSizeWithSummary = 0.3f, iconTopWithSummary = 0.2f;

    public CalendarDayRender(Context context) {
        this.context = context;
        // paint, inherited from CellRenderer, draws the title; its colour is reset from
        // titleTextColor on every render.
        paint.setTextSize(DimenUtils.dpToPx(14));
        summaryPaint.setTextAlign(Paint.Align.CENTER);
        summaryPaint.setTextSize(DimenUtils.dpToPx(8));
        summaryPaint.setColor(Color.GRAY);
        checkedPaint.setColor(Color.rgb(0xD8, 0xF0, 0xE4));
    }

    public void setTitleTextColor(int color) {
        this.titleTextColor = color;
    }

    public void setSummaryTextColor(int color) {
        summaryPaint.setColor(color);
    }

    public void setSummaryTextSize(int size) {
        summaryPaint.setTextSize(size);
    }

    /** Summaries longer than this many characters are cut. */
    public void setMaxSummaryLength(int length) {
        this.maxSummaryLength = length;
    }

    /** The gap between the title (or icon) and the summary, as a fraction of the cell height. */
    public void setSpaceFactor(float spaceFactor) {
        this.spaceFactor = spaceFactor;
    }

    /** Icon size and top without a summary, then with one. */
    public void setIconFactor(float size, float top, float sizeWithSummary, float topWithSummary) {
        this.iconSize = size;
        this.iconTop = top;
        this.iconSizeWithSummary = sizeWithSummary;
        this.iconTopWithSummary = topWithSummary;
    }

    @Override
    public void onRender(Canvas canvas, Cell cell) {
        if (cell.getItem() == null || !(cell.getItem().getData() instanceof CalendarDay)) {
            return;
        }
        CalendarDay day = (CalendarDay) cell.getItem().getData();
        Rect bounds = cell.getBounds();
        if (cell.isChecked()) {
            canvas.drawRect(bounds, checkedPaint);
        }
        // An event wins over a holiday, so a day with an empty event but a holiday shows the
        // holiday.
        String summary = TextUtils.isEmpty(day.getEvent()) ? day.getHoliday() : day.getEvent();
        boolean hasSummary = !TextUtils.isEmpty(summary);
        float bottom;
        if (day.getDrawableId() != 0) {
            Drawable icon = context.getResources().getDrawable(day.getDrawableId());
            // With a summary the icon shrinks and moves up to leave room; in a 100x100 cell it is
            // 30px tall from top 20, so its bottom is at 50.
            int size = (int) (bounds.width() * (hasSummary ? iconSizeWithSummary : iconSize));
            int top = bounds.top + (int) (bounds.height() * (hasSummary ? iconTopWithSummary : iconTop));
            icon.setBounds(bounds.centerX() - size / 2, top, bounds.centerX() + size / 2, top + size);
            icon.draw(canvas);
            bottom = top + size;
        } else {
            paint.setColor(titleTextColor);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // With no summary the title is centred, and with one its centre rises to 40% of the
            // cell height.
            float centerY = hasSummary ? bounds.top + bounds.height() * 0.4f : bounds.exactCenterY();
            // ascent is negative, so this moves the baseline down by about half the text height
            // and centres the glyph box on centerY.
            float baseline = centerY - (metrics.ascent + metrics.descent) / 2;
            canvas.drawText(cell.getText(), bounds.centerX(), baseline, paint);
            bottom = baseline + metrics.descent;
        }
        if (hasSummary) {
            // At the default of 4, a six-character holiday name is cut to its first four
            // characters.
            if (summary.length() > maxSummaryLength) {
                summary = summary.substring(0, maxSummaryLength);
            }
            // Subtracting the negative ascent puts the summary's top, not its baseline, at the gap
            // below bottom; for example, a 100px cell with factor 0.04 gives a 4px gap.
            float y = bottom + bounds.height() * spaceFactor - summaryPaint.getFontMetrics().ascent;
            canvas.drawText(summary, bounds.centerX(), y, summaryPaint);
        }
    }
}
