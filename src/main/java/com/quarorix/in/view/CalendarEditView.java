/*
 * The editor's children come from inflation: onFinishInflate finds the icon row and the event
 * field, so bindDay only works after inflation. bindDay adds one choice view per
 * CalendarEditDisplay, tagged with its display, and showChecked reads those tags to mark what the
 * bound day selects. Height works in two parts: setHeight gives the full content height, expand or
 * collapse animates shownHeight toward it or toward 0, and onMeasure lays out at the full height
 * but reports shownHeight.
 */
package com.quarorix.in.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarorix.in.R;
import com.quarorix.in.animation.animator.IntAnimator;
import com.quarorix.in.entity.CalendarDay;
import com.quarorix.in.entity.CalendarIconContract;
import com.quarorix.in.util.DimenUtils;

/**
 * Inline editor of one day, shown under its calendar row: the day's choices from
 * CalendarIconContract (its holiday or its date, then the four icons), the one the day has checked,
 * and its event text. It opens and closes by animating its height. Edits go to the OnEditListener,
 * which applies them to the day.
 */
public class CalendarEditView extends LinearLayout {

    /**
     * Length of each open or close animation.
     */
    private static final int ANIMATION_MS = 200;
    private static final int CHECKED_COLOR = Color.rgb(0xD8, 0xF0, 0xE4);

    /** Told of the user's edits; the caller applies them to the bound day. */
    public interface OnEditListener {
        /** The tapped choice, or null when the day's checked choice was tapped again. */
        void onIconChanged(CalendarIconContract.CalendarEditDisplay display);

        /** The event text, or null once it is cleared. */
        void onEventChanged(String event);
    }

    private LinearLayout iconGroup;
    private EditText eventText;
    private OnEditListener onEditListener;
    private CalendarDay day;
    /**
     * binding is true only while bindDay sets the event text, so the watcher ignores that change.
     * expanded records the last requested state, not whether the animation has finished.
     */
    private boolean binding, expanded;
    /**
     * height is the open size and shownHeight the size currently reported to the parent.
     * shownHeight starts at 0, so a new editor is closed. childIndex is only stored for the
     * caller.
     */
    private int childIndex, height, shownHeight;
    /**
     * Kept so that a new open or close can cancel one still running.
     */
    private IntAnimator animator;

    public CalendarEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        iconGroup = findViewById(R.id.calendar_edit_icons);
        eventText = findViewById(R.id.calendar_edit_event);
        eventText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Drops the text set by bindDay and any edit made before a listener is set. An
                // emptied field reports null, never an empty string.
                if (!binding && onEditListener != null) {
                    onEditListener.onEventChanged(s.length() == 0 ? null : s.toString());
                }
            }
        });
    }

    /** Shows the day's choices and event. The listener is not told of the text put in here. */
    public void bindDay(CalendarDay day) {
        this.day = day;
        // Guards setText so that loading the day's event does not reach the listener as a user
        // edit.
        binding = true;
        eventText.setText(day.getEvent());
        binding = false;
        // The previous day's choices are removed first, so rebinding never stacks rows of choices.
        iconGroup.removeAllViews();
        // setCompoundDrawables draws a drawable at its bounds, so each icon is bounded to a 28 dp
        // square before it is attached.
        int iconSize = DimenUtils.dpToPx(28);
        for (final CalendarIconContract.CalendarEditDisplay display : CalendarIconContract.getIcons(day)) {
            TextView choice = new TextView(getContext());
            choice.setGravity(Gravity.CENTER);
            choice.setTextColor(Color.BLACK);
            // A choice with a drawable shows its icon above the holiday text; a choice without one
            // shows the day-of-month number.
            if (display.hasDrawable()) {
                Drawable icon = getResources().getDrawable(display.getDrawableId());
                icon.setBounds(0, 0, iconSize, iconSize);
                choice.setCompoundDrawables(null, icon, null, null);
                choice.setText(display.getHoliday());
            } else {
                choice.setText(String.valueOf(display.getDayOfMonth()));
            }
            // The tag lets showChecked find each choice's display without a separate list.
            choice.setTag(display);
            choice.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onEditListener != null) {
                        // Tapping the already checked choice sends null so the listener can clear
                        // it. The check reads the field day, so it compares against whatever day
                        // is bound at tap time.
                        onEditListener.onIconChanged(display.hasSelect(CalendarEditView.this.day) ? null : display);
                    }
                    // Repaints after the listener has run, so the marks show the listener's change
                    // to the day.
                    showChecked();
                }
            });
            // Zero width with weight 1 splits the row equally among all choices.
            iconGroup.addView(choice, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        showChecked();
    }

    /**
     * Marks each choice whose display reports the bound day as selecting it, and clears the mark
     * on every other choice.
     */
    private void showChecked() {
        for (int i = 0; i < iconGroup.getChildCount(); i++) {
            View choice = iconGroup.getChildAt(i);
            boolean checked = ((CalendarIconContract.CalendarEditDisplay) choice.getTag()).hasSelect(day);
            choice.setSelected(checked);
            choice.setBackgroundColor(checked ? CHECKED_COLOR : Color.TRANSPARENT);
        }
    }

    public void setOnEditListener(OnEditListener onEditListener) {
        this.onEditListener = onEditListener;
    }

    /** The height the editor opens to. */
    public void setHeight(int height) {
        this.height = height;
    }

    /** The child index the editor was inserted at. */
    public int getChildIndex() {
        return childIndex;
    }

    public void setChildIndex(int childIndex) {
        this.childIndex = childIndex;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        expanded = true;
        animateHeight(height);
    }

    public void collapse() {
        expanded = false;
        animateHeight(0);
    }

    /**
     * Starts from shownHeight rather than 0 or height, so a reversed animation continues from the
     * current size. For example, collapsing at 120 of 300 px animates from 120 to 0 over the full
     * 200 ms.
     */
    private void animateHeight(int to) {
        // Cancelling stops two animators from writing shownHeight at once.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        animator = IntAnimator.ofInt(shownHeight, to);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(new IntAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(IntAnimator animation) {
                shownHeight = (int) animation.getAnimatedValue();
                // Each frame requests a layout so that onMeasure reports the new shownHeight.
                requestLayout();
            }
        });
        animator.start();
    }

    /** The content is laid out at the full height; the editor shows as much of it as it is open. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured at the exact full height, so their layout stays fixed while only
        // the reported size changes; the content does not reflow during the animation.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        // The parent gives the editor only shownHeight; at 0 the editor takes no space but stays
        // in the hierarchy.
        setMeasuredDimension(getMeasuredWidth(), shownHeight);
    }
}
