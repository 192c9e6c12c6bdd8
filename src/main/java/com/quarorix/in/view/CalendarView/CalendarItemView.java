/*
 * A View that hands all drawing to a CellRenderer. Just before each draw it copies its size and
 * checked flag into its Cell, and the renderer reads them from there. setRenderer and setChecked
 * both invalidate, so the cell redraws with the new renderer or state.
 */
package com.quarorix.in.view.CalendarView;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

/**
 * The view of one cell, drawn by its renderer, with a checked state.
 */
public class CalendarItemView extends View {

    private final Cell cell;
    private CellRenderer renderer;
    private boolean checked;

    public CalendarItemView(Context context, Cell cell, CellRenderer renderer) {
        super(context);
        this.cell = cell;
        this.renderer = renderer;
    }

    public Cell getCell() {
        return cell;
    }

    void setRenderer(CellRenderer renderer) {
        this.renderer = renderer;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Bounds are reset on every draw, so the Cell's rect always matches the view's latest
        // size.
        cell.getBounds().set(0, 0, getWidth(), getHeight());
        // The checked flag lives in the view and is copied into the Cell only here, so
        // Cell.isChecked is current only during onRender.
        cell.checked = checked;
        renderer.onRender(canvas, cell);
    }
}
