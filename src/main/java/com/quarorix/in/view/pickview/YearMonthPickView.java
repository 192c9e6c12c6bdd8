/*
 * Builds both NumberPicker wheels in code and keeps the month wheel's labels in step with the
 * selected year. setData and setSelection change the wheels without calling the listener; only a
 * user turn of either wheel calls it, with both current indices.
 */
package com.quarorix.in.view.pickview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Two wheels: the year labels and, for the chosen year, its month labels. The listener gets list
 * indices, not calendar values. Turning the year wheel keeps the month position where that year
 * has it, else moves to its last month.
 */
public class YearMonthPickView extends LinearLayout {

    public interface OnSelectListener {
        void onSelect(int yearIndex, int monthIndex);
    }

    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    /**
     * One label list per year, in the same order as the year labels; a year index beyond it shows
     * an empty month wheel.
     */
    private ArrayList<ArrayList<String>> months = new ArrayList<>();
    private OnSelectListener onSelectListener;

    public YearMonthPickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        yearPicker = new NumberPicker(context);
        monthPicker = new NumberPicker(context);
        for (NumberPicker picker : new NumberPicker[]{yearPicker, monthPicker}) {
            // Blocking descendant focus keeps the picker's inner text field from taking focus and
            // opening the keyboard.
            picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
            // Without wrapping, each wheel stops at its first and last label.
            picker.setWrapSelectorWheel(false);
            addView(picker, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The month position is clamped to the new year's list: position 11 in a year with
                // five months becomes 4.
                showMonths(newVal, monthPicker.getValue());
                notifySelect();
            }
        });
        monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                notifySelect();
            }
        });
    }

    public void setData(ArrayList<String> years, ArrayList<ArrayList<String>> months) {
        this.months = months;
        setValues(yearPicker, years, 0);
        // New data always starts at the first year and its first month.
        showMonths(0, 0);
    }

    public void setSelection(int yearIndex, int monthIndex) {
        // NumberPicker clamps an out-of-range yearIndex to its range, but showMonths uses the
        // index as given.
        yearPicker.setValue(yearIndex);
        showMonths(yearIndex, monthIndex);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }

    private void showMonths(int yearIndex, int monthIndex) {
        List<String> list = yearIndex < months.size() ? months.get(yearIndex) : new ArrayList<String>();
        // For an empty list this passes -1, which setValues raises to 0.
        setValues(monthPicker, list, Math.min(monthIndex, list.size() - 1));
    }

    private static void setValues(NumberPicker picker, List<String> labels, int value) {
        // Labels are cleared first so the old label array never has to fit the new range while the
        // bounds change.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(labels.size() - 1, 0));
        // An empty list leaves the wheel showing the bare number 0.
        picker.setDisplayedValues(labels.isEmpty() ? null : labels.toArray(new String[0]));
        picker.setValue(Math.max(value, 0));
    }

    private void notifySelect() {
        if (onSelectListener != null) {
            onSelectListener.onSelect(yearPicker.getValue(), monthPicker.getValue());
        }
    }
}
