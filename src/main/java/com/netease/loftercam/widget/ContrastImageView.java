/*
 * Turns press and release on an image view into two callback calls, so its holder can switch
 * between original and processed display.
 */
package com.netease.loftercam.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Before/after control: while it is pressed the callback shows the original image, and on release
 * the effect again.
 */
public class ContrastImageView extends ImageView {

    /** Implemented by the view that shows the effect. */
    public interface Callback {
        /** Shows the original image. */
        void refreshFilter();

        /** Shows the effect again. */
        void reloadPreset();
    }

    private Callback callback;

    public ContrastImageView(Context context) {
        super(context);
    }

    public ContrastImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Lint is silenced because the view consumes touches without calling performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (callback != null) {
            // getActionMasked strips the pointer index, so only the first finger down and the last
            // finger up or a cancel match; moves and other events go to ImageView.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    callback.refreshFilter();
                    // Returning true on down is what makes the view receive the later up or
                    // cancel.
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Cancel restores the effect too, so an interrupted press never leaves the
                    // original showing.
                    callback.reloadPreset();
                    return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
