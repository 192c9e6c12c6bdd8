/*
 * The callback of a CalendarView. It receives the tapped cell view itself, so a handler can also
 * read or change that cell's checked state.
 */
package com.quarorix.in.view.CalendarView;

/**
 * Told when a cell of a CalendarView is tapped; item is null for a blank cell.
 */
public interface OnCellItemClickListener {
    void onCellItemClick(CalendarItemView itemView, CellItem item);
}
