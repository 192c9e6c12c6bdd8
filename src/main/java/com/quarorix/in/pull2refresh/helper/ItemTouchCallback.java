/*
 * ItemTouchHelper callback that hands each step of a drag to the adapter. Drags are vertical only,
 * and with long press turned off they start through ItemTouchHelper.startDrag. After the drop, a
 * posted full rebind refreshes every row.
 */
package com.quarorix.in.pull2refresh.helper;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Drag callback of a list whose adapter can move its items. Drags go up and down and are started
 * by the adapter (not by a long press anywhere in the row); swiping is off unless swipe flags are
 * set. After a drop the rows are bound again.
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {

    /** An adapter that moves its item at one adapter position to another; false refuses the move. */
    public interface ItemTouchAdapter {
        boolean onItemMove(int fromPosition, int toPosition);
    }

    private final ItemTouchAdapter adapter;
    /**
     * 0 by default, meaning no swipe.
     */
    private int swipeFlags;

    public ItemTouchCallback(ItemTouchAdapter adapter) {
        this.adapter = adapter;
    }

    public void setSwipeFlags(int swipeFlags) {
        this.swipeFlags = swipeFlags;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Every row can be dragged up or down.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Called for each row the dragged row crosses: dragging row 2 past row 3 calls
        // onItemMove(2, 3). Returning true tells the helper the item moved.
        return adapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public void clearView(final RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // The rebind runs after clearView returns and binds every row, so each holder sees its
        // position after the move.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        });
    }
}
