/*
 * Reserves a fixed gap below every row and paints that gap as a band across the list's padded
 * width, using the paint's colour with the alpha last set.
 */
package com.quarorix.in.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quarorix.in.util.DimenUtils;

/**
 * Fills the space under each row in a colour at an alpha that the list fades in and out. Reversed
 * is the fade towards opaque (photo mode); once a fade out reaches 0 nothing is drawn.
 */
public class ItemSpaceDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int space = DimenUtils.dpToPx(10);
    private int alpha = 255;
    private boolean reversed = true;

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom offset is set, so every row, the last included, gets the 10 dp gap below
        // it.
        outRect.set(0, 0, 0, space);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // When reversed is true, the band is still drawn at alpha 0.
        if (!reversed && alpha == 0) {
            return;
        }
        paint.setAlpha(alpha);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Draws bands only under children currently attached to the list.
            c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
                    child.getBottom() + space, paint);
        }
    }
}
