/*
 * Lets the user edit the icon and event text of each day in one calendar month, then hands the
 * edited days back to the caller. The caller's day list is shown through a CalendarMonthAdapter
 * and edited in place, while deep copies taken at start serve as the baseline for change checks.
 * Tapping a selectable day checks it and opens a CalendarEditView beneath its row, and that view's
 * listener writes edits straight into the tapped CalendarDay and redraws the cell. The done button
 * returns the days, the month time and, when something changed, an advanced id; back asks for
 * confirmation only if some day differs from its copy.
 */
package com.quarorix.in.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarorix.in.AppResources.ColorRes;
import com.quarorix.in.AppResources.IdRes;
import com.quarorix.in.AppResources.LofterinLayoutRes;
import com.quarorix.in.dialog.ConfirmDialog;
import com.quarorix.in.entity.CalendarDay;
import com.quarorix.in.entity.CalendarDayRender;
import com.quarorix.in.entity.CalendarIconContract;
import com.quarorix.in.util.ActivityUtils;
import com.quarorix.in.util.DimenUtils;
import com.quarorix.in.view.CalendarEditView;
import com.quarorix.in.view.CalendarView.CalendarItemView;
import com.quarorix.in.view.CalendarView.CalendarView;
import com.quarorix.in.view.CalendarView.CellItem;
import com.quarorix.in.view.CalendarView.DayCellItem;
import com.quarorix.in.view.CalendarView.OnCellItemClickListener;
import com.quarorix.in.view.GalleryAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class CalendarEditActivity extends BaseActivity {
    /**
     * items is the list the adapter shows and the edit callbacks write into; originalItems holds
     * copies in the same order, so the two are compared index by index and must stay the same
     * length.
     */
    private ArrayList<CalendarDay> items, originalItems;
    /**
     * Id passed in by the caller; on done it is advanced by one only when it is positive and some
     * day changed, which is how the caller learns that an edit happened.
     */
    private int identification;
    /**
     * Month being edited; it sets the title and is returned under "time" so the caller can find
     * the matching month.
     */
    private Calendar calendar;
    private CalendarView calendarView;
    private GalleryAdapter.CalendarMonthAdapter adapter;
    private CalendarEditView editView;
    /**
     * First child of the calendar view, into which edit views are inserted between the rows of
     * days.
     */
    private ViewGroup contentGroup;

    /**
     * Extras are read before views are built, because initViews needs the calendar and adapter
     * that readIntentExtras sets up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LofterinLayoutRes.lofterin_calendar_edit);

        readIntentExtras();
        // Without its extras the screen is already finishing and has nothing to show.
        if (isFinishing()) {
            return;
        }
        initViews();


        ActivityUtils.trackEvent("inpin_imgreview_canlendardateedit_uv",false);
    }

    private void readIntentExtras() {
        // A time of -1 marks a missing extra and finishes the screen.
        long time = getIntent().getLongExtra("time", -1);
        identification = getIntent().getIntExtra("id", -1);
        if (time == -1) {
            finish();
        }
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);

        items = (ArrayList<CalendarDay>) getIntent().getSerializableExtra("items");
        if (items == null) {
            finish();
            return;
        }
        // Each day is copied with copy() rather than shared, so edits made through items leave
        // this snapshot as it was.
        originalItems = new ArrayList<>(items.size());
        for (CalendarDay item : items) {
            originalItems.add(item.copy());
        }
        adapter = new GalleryAdapter.CalendarMonthAdapter(items);
    }

    private void initViews() {
        findViewById(IdRes.nav_divide_line).setVisibility(View.GONE);
        TextView nextTxt = findViewById(IdRes.next_txt);
        nextTxt.setText("完成");
        nextTxt.setVisibility(View.VISIBLE);
        nextTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // check calendar is modified
                boolean changed = false;
                // Stops at the first differing day; one change is enough to mark the result as
                // edited.
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    CalendarDay day = items.get(i), originalDay = originalItems.get(i);
                    if (isDayChanged(originalDay, day)) {
                        changed = true;
                        break;
                    }
                }

                Intent intent = new Intent();
                intent.putExtra("items", items);
                intent.putExtra("time", calendar.getTimeInMillis());
                // Example: an incoming id of 5 with one changed day returns id 6; with no change,
                // or an id of 0 or -1, no id extra is sent and the caller reads -1.
                if (identification > 0 && changed) {
                    identification++;
                    intent.putExtra("id", identification);
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        TextView backTxt = findViewById(IdRes.back_icon);
        backTxt.setText("放弃");
        backTxt.setCompoundDrawables(null, null, null, null);
        backTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView titleTxt = findViewById(IdRes.nav_bar_title);
        titleTxt.setText(new SimpleDateFormat("yyyy年M月").format(calendar.getTime()));

        calendarView = findViewById(IdRes.calendar_month);
        // Seven columns share the screen width less 28 dp; a 1080 px screen at density 3 gives
        // (1080 - 84) / 7 = 142 px per cell, a row height of (int)(142 * 1.20202) = 170 px and a
        // top padding of 31 px.
        int cellWidth = (DimenUtils.getScreenWidth() - DimenUtils.dpToPx(28)) / 7;
        calendarView.setItemHeight((int)(cellWidth * 1.20202f));
        findViewById(IdRes.inner_content).setPadding(0, (int)(cellWidth * 0.222222f), 0, 0);
        CalendarDayRender render = new CalendarDayRender(this);
        render.setSummaryTextColor(getResources().getColor(ColorRes.lofterin_normal_text_font));
        render.setMaxSummaryLength(3);
        render.setTitleTextColor(Color.BLACK);
        render.setTextSize(DimenUtils.dpToPx(18));
        render.setSummaryTextSize(DimenUtils.dpToPx(10));
        render.setSpaceFactor(0);
        render.setIconFactor(0.40404f, 0.352941f, 0.29798f, 0.210084f);
        calendarView.setItemRender(render);
        calendarView.setCalendarAdapter(adapter);
        calendarView.setTitleVisible(false);

        contentGroup = (ViewGroup) calendarView.getChildAt(0);
        calendarView.setOnCellItemClick(new OnCellItemClickListener() {
            @Override
            public void onCellItemClick(final CalendarItemView itemView, CellItem item) {
                // Only DayCellItems that carry data and are selectable react; the tap toggles that
                // cell and unchecks every other cell, so at most one day is checked at a time.
                if(item!=null&&item.getData()!=null) {
                    final DayCellItem cellItem = (DayCellItem) item;
                    if(cellItem.isSelectable()){
                        for (CalendarItemView view : calendarView.getItems()) {
                            if(view != itemView)
                                view.setChecked(false);
                        }
                        if(itemView.isChecked()){
                            itemView.setChecked(false);
                            hideEditView();
                        }else{
                            itemView.setChecked(true);
                            // the edit view goes in below the row of the tapped cell
                            showEditView(contentGroup,
                                    calendarView.getRowOf(cellItem.getIndex()) + 2);
                            final CalendarDay day = (CalendarDay) cellItem.getData();
                            editView.bindDay(day);
                            // The listener is replaced on each selection and captures this day and
                            // this cell, so edits go to the most recently opened day.
                            editView.setOnEditListener(new CalendarEditView.OnEditListener() {
                                @Override
                                public void onIconChanged(CalendarIconContract.CalendarEditDisplay display) {
                                    // A null display clears the icon by storing drawable id 0.
                                    day.setDrawableId(display==null?0:display.getDrawableId());
                                    itemView.invalidate();
                                }

                                @Override
                                public void onEventChanged(String event) {
                                    day.setEvent(event);
                                    itemView.invalidate();
                                }
                            });
                        }
                    }
                }
            }
        });

    }

    /**
     * Does nothing before the first edit view has been created.
     */
    private void hideEditView() {
        if(editView!=null){
            editView.collapse();
        }
    }

    /**
     * Inserts the edit view at childIndex in parent unless it is already expanded there; an edit
     * view that already has a parent is collapsed and replaced by a fresh one rather than moved.
     */
    private void showEditView(ViewGroup parent,int childIndex) {
        if(editView==null)editView = createEditView();

        if(!editView.isExpanded() || editView.getChildIndex()!=childIndex){
            if(editView.getParent()!=null){
                hideEditView();
                editView = createEditView();
            }
            // skip edit views that are still attached before the target position
            int insertIndex=childIndex,scanEnd=childIndex+1;
            // Example: a target of 3 with an older edit view at index 1 gives insertIndex 4, and
            // the scan widens by one to catch any further edit view before the target.
            for(int i=0;i<scanEnd;i++){
                if(contentGroup.getChildAt(i) instanceof CalendarEditView){insertIndex++;scanEnd++;}
            }
            parent.addView(editView,insertIndex);
            // The requested index is stored rather than insertIndex, so the check above compares
            // against the row position the caller asked for.
            editView.setChildIndex(childIndex);
            editView.expand();
        }

    }

    private CalendarEditView createEditView() {
        CalendarEditView editView = (CalendarEditView) LayoutInflater.from(this).inflate(LofterinLayoutRes.lofterin_calendar_edit_layout, null);
        // Height follows screen width: a 1080 px screen gives (int)(1080 * 0.309333) = 334 px.
        editView.setHeight((int)(DimenUtils.getScreenWidth()*0.309333f));
        return editView;
    }

    /**
     * Back goes through at once when the extras never loaded or no day differs from its copy;
     * otherwise a dialog asks first, its first button only closing the dialog and its second
     * closing it and going back.
     */
    @Override
    public void onBackPressed() {
        if (items == null || originalItems == null) {
            super.onBackPressed();
            return;
        }
        boolean changed = false;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            CalendarDay day = items.get(i), originalDay = originalItems.get(i);
            if (isDayChanged(originalDay, day)) {
                changed = true;
                break;
            }
        }
        if (changed) {
            final ConfirmDialog dialog = new ConfirmDialog(this, null, "放弃编辑吗?", "取消", "确定");
            dialog.setButtonListeners(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            }, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    CalendarEditActivity.super.onBackPressed();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Compares drawable id and event text; a null event equals only another null, so null against
     * an empty string counts as a change.
     */
    private boolean isDayChanged(CalendarDay original, CalendarDay edited) {
        return original.getDrawableId() != edited.getDrawableId() || (original.getEvent() != null ? !original.getEvent().equals(edited.getEvent()) : edited.getEvent() != null);
    }

}
