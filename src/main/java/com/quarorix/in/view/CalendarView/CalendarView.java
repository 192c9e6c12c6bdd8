/*
 * Builds its structure in code: one vertical content layout whose children are always the title,
 * then the week header row, then the week rows, in that order. setCalendarAdapter (removing from
 * child 2), setItemHeight (matching title and header by reference) and getRowOf all rely on that
 * order. Week rows are rebuilt from a CalendarMonthAdapter each time one is set, and each cell
 * view reports its taps with its item. All cell views share one item renderer, and setItemRender
 * replaces it on all of them together.
 */
package com.quarorix.in.view.CalendarView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarorix.in.entity.CalendarDayRender;
import com.quarorix.in.entity.CalendarWeekRender;
import com.quarorix.in.util.DimenUtils;
import com.quarorix.in.view.GalleryAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Month grid: its first child holds the month title, the week header (drawn by a
 * CalendarWeekRender, Sunday first) and then one row of seven cells per week, drawn by the item
 * renderer (a CalendarDayRender unless another is set).
 */
public class CalendarView extends LinearLayout {

    /**
     * Header labels in column order, Sunday first, matching the cell column numbers 1 to 7.
     */
    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};

    private final LinearLayout content;
    private final TextView titleView;
    private final LinearLayout weekRow;
    private final List<CalendarItemView> items = new ArrayList<>();
    private CellRenderer itemRender;
    private OnCellItemClickListener onCellItemClickListener;
    /**
     * Default row height, used until setItemHeight changes it; CalendarMonthView calls
     * setItemHeight when it measures.
     */
    private int itemHeight = DimenUtils.dpToPx(40);

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        content = new LinearLayout(context);
        content.setOrientation(VERTICAL);
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.BLACK);
        // Title text is 35% of a row: at density 2, the default 40 dp row is 80 px, giving 28 px
        // text.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemHeight * 0.35f);
        // The title and the week header each take half a row.
        content.addView(titleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight / 2));

        CalendarWeekRender weekRender = new CalendarWeekRender();
        weekRender.setWeekendColor(Color.rgb(0xE0, 0x4B, 0x4B));
        weekRender.setWorkdayColor(Color.DKGRAY);
        weekRender.setTextSize(DimenUtils.dpToPx(11));
        weekRow = addRow(itemHeight / 2);
        for (int i = 0; i < 7; i++) {
            // Header cells carry no item, and column i gets weekday i + 1, so the week renderer
            // sees the same column numbers as the day cells.
            weekRow.addView(new CalendarItemView(context, new Cell(i + 1, WEEK_DAYS[i], null), weekRender),
                    new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // Day cells use this default renderer until setItemRender replaces it.
        itemRender = new CalendarDayRender(context);
    }

    private LinearLayout addRow(int height) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        content.addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return row;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitleVisible(boolean visible) {
        titleView.setVisibility(visible ? VISIBLE : GONE);
    }

    /** The height of a week row; the title and the week header take half of it each. The title's text follows it. */
    public void setItemHeight(int itemHeight) {
        // Returns early when the height is unchanged, so CalendarMonthView calling this from every
        // onMeasure triggers a relayout only when the size really changes.
        if (itemHeight == this.itemHeight) {
            return;
        }
        this.itemHeight = itemHeight;
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemHeight * 0.35f);
        // Resizes the existing rows in place; rows added later by setCalendarAdapter get the new
        // height through addRow.
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child == titleView || child == weekRow) {
                // weekRow is itself a LinearLayout, so it must be matched here before the
                // instanceof branch, or it would get a full row height.
                child.getLayoutParams().height = itemHeight / 2;
            } else if (child instanceof LinearLayout) {
                child.getLayoutParams().height = itemHeight;
            }
        }
        content.requestLayout();
    }

    public void setItemRender(CellRenderer itemRender) {
        this.itemRender = itemRender;
        // Existing cells switch renderer and redraw; cells made later by setCalendarAdapter pick
        // up the new itemRender.
        for (CalendarItemView item : items) {
            item.setRenderer(itemRender);
        }
    }

    public void setOnCellItemClick(OnCellItemClickListener listener) {
        this.onCellItemClickListener = listener;
    }

    /** Replaces the rows with the adapter's cells, seven a row; column c is weekday c + 1. */
    public void setCalendarAdapter(GalleryAdapter.CalendarMonthAdapter adapter) {
        // Keeps the first two children (title and week header) and drops every week row. A whole
        // new set of cell views is built on each call.
        content.removeViews(2, content.getChildCount() - 2);
        items.clear();
        LinearLayout row = null;
        for (int index = 0; index < adapter.getCount(); index++) {
            // A new row starts every seven cells: for 35 cells, rows start at indexes 0, 7, 14, 21
            // and 28, giving five rows. The adapter counts in whole weeks, so the last row is
            // full.
            if (index % 7 == 0) {
                row = addRow(itemHeight);
            }
            final CellItem item = adapter.getItem(index);
            // A blank cell gets empty text and a null item, but its column still follows index %
            // 7: index 9 is column 3, a Tuesday.
            Cell cell = new Cell(index % 7 + 1, item == null ? "" : item.getText(), item);
            final CalendarItemView itemView = new CalendarItemView(getContext(), cell, itemRender);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onCellItemClickListener != null) {
                        // itemView and item are captured per cell, so the listener gets the tapped
                        // cell even for a blank whose item is null.
                        onCellItemClickListener.onCellItemClick(itemView, item);
                    }
                }
            });
            row.addView(itemView, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            items.add(itemView);
        }
    }

    /** The cell views of the grid, blanks included, in index order. */
    public List<CalendarItemView> getItems() {
        // Returns the live list, which the next setCalendarAdapter clears and refills.
        return items;
    }

    /**
     * The 1-based week row of a cell index. Row r is child r + 1 of the first child (after the
     * title and the week header), so a view inserted at getRowOf(index) + 2 goes below that row.
     */
    public int getRowOf(int index) {
        // For example, index 9 is in row 2, which is content child 3; inserting a view at 4 places
        // it under that row.
        return index / 7 + 1;
    }
}
