/*
 * Checks the day editor for one month. Each test builds February 2018 with one holiday through
 * CalendarMonth and passes its days to the activity in an intent, as the list screen does. It then
 * taps cells, picks icons and types events, and reads the results off the same CalendarDay list it
 * passed in. The tests cover where the editor view opens under a tapped row and which day it
 * writes to. They also cover how the returned id and the back confirmation depend on whether any
 * day really changed.
 */
package com.quarorix.in.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quarorix.in.R;
import com.quarorix.in.entity.CalendarDay;
import com.quarorix.in.entity.CalendarMonth;
import com.quarorix.in.util.DimenUtils;
import com.quarorix.in.view.CalendarEditView;
import com.quarorix.in.view.CalendarView.CalendarItemView;
import com.quarorix.in.view.CalendarView.CalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CalendarEditActivityTest {

    /** February 2018 starts on a Thursday, so day d is cell d + 3; 春节 falls on the 16th. */
    private static final int OFFSET = 3;

    private CalendarEditActivity activity;
    private CalendarView calendarView;
    /**
     * The list handed to the activity; the tests read edits straight off it, so the activity must
     * change these very objects.
     */
    private ArrayList<CalendarDay> days;

    /** Starts the editor as the list screen does, for February 2018 with the given id. */
    private void start(Integer id) {
        Calendar time = Calendar.getInstance();
        // clear() drops the current time of day, so the month time passed as "time" depends only
        // on the date set.
        time.clear();
        time.set(2018, Calendar.FEBRUARY, 1);
        Map<String, String> holidays = new HashMap<>();
        // Keys use the unpadded year-month-day form; the holiday shows up as the editor's first
        // choice for that day.
        holidays.put("2018-2-16", "春节");
        days = new CalendarMonth(time.getTimeInMillis(), null, holidays).getCalendarDays();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalendarEditActivity.class)
                .putExtra("time", time.getTimeInMillis()).putExtra("items", days);
        // Passing null leaves the "id" extra out, which the second test uses for a caller that
        // sends no id.
        if (id != null) {
            intent.putExtra("id", id);
        }
        activity = Robolectric.buildActivity(CalendarEditActivity.class, intent).setup().get();
        calendarView = activity.findViewById(R.id.calendar_month);
    }

    private CalendarItemView tap(int dayOfMonth) {
        // Cells include the three blanks before the 1st, so day 16 is cell 19 and day 5 is cell 8.
        CalendarItemView cell = calendarView.getItems().get(dayOfMonth + OFFSET);
        cell.performClick();
        // Waits a second of main-looper time, so work posted by the click has run before the
        // editor's state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return cell;
    }

    /** The editors in the grid's group, by child index. */
    private Map<Integer, CalendarEditView> editors() {
        // Editors are added as siblings of the row views inside the grid's first child, so the map
        // is keyed by their position in that group.
        ViewGroup group = (ViewGroup) calendarView.getChildAt(0);
        Map<Integer, CalendarEditView> editors = new HashMap<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof CalendarEditView) {
                editors.put(i, (CalendarEditView) group.getChildAt(i));
            }
        }
        return editors;
    }

    private static TextView choice(CalendarEditView editor, int i) {
        // Choices are the children of calendar_edit_icons; on the 16th, index 0 is the holiday
        // name.
        return (TextView) ((ViewGroup) editor.findViewById(R.id.calendar_edit_icons)).getChildAt(i);
    }

    private static void type(CalendarEditView editor, String text) {
        ((EditText) editor.findViewById(R.id.calendar_edit_event)).setText(text);
    }

    private Intent done() {
        // Presses the done button and requires RESULT_OK, so only call it where done is expected
        // to succeed.
        activity.findViewById(R.id.next_txt).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return shadow.getResultIntent();
    }

    @Test
    public void editsADayAndReturnsTheMonth() {
        start(1);
        assertEquals("2018年2月", ((TextView) activity.findViewById(R.id.nav_bar_title)).getText().toString());
        assertEquals("放弃", ((TextView) activity.findViewById(R.id.back_icon)).getText().toString());

        // a tap on the 16th checks it and opens the editor below its (third) row
        CalendarItemView cell = tap(16);
        assertTrue(cell.isChecked());
        // Cell 19 is in the third row (19 / 7 = 2), and its editor sits at group index 5; the
        // second-row day in the next test gives 4.
        CalendarEditView editor = editors().get(5);
        assertTrue(editor.isExpanded());
        // The open height is the screen width times 0.309333, cut to an int after the
        // multiplication.
        assertEquals((int) (DimenUtils.getScreenWidth() * 0.309333f), editor.getHeight());
        assertEquals("春节", choice(editor, 0).getText().toString());
        assertTrue(choice(editor, 0).isSelected());
        assertEquals(5, ((ViewGroup) editor.findViewById(R.id.calendar_edit_icons)).getChildCount());

        // the first icon and an event go to the day and redraw its cell
        shadowOf(cell).clearWasInvalidated();
        choice(editor, 1).performClick();
        // days is zero-based, so index 15 is the 16th.
        assertEquals(R.drawable.lofterin_calendar_icon_gift, days.get(15).getDrawableId());
        assertTrue(choice(editor, 1).isSelected());
        // Only one choice stays selected: picking an icon deselects the holiday name.
        assertFalse(choice(editor, 0).isSelected());
        assertTrue(shadowOf(cell).wasInvalidated());
        type(editor, "回家");
        assertEquals("回家", days.get(15).getEvent());

        // a second tap closes the editor
        tap(16);
        assertFalse(cell.isChecked());
        assertFalse(editor.isExpanded());
        // Closing collapses the editor to height 0 instead of removing it.
        assertEquals(0, editor.getHeight());

        Intent result = done();
        // The launch id 1 comes back as 2 because a day changed.
        assertEquals(2, result.getIntExtra("id", -1));
        ArrayList<CalendarDay> returned = (ArrayList<CalendarDay>) result.getSerializableExtra("items");
        assertEquals("回家", returned.get(15).getEvent());
        assertEquals(R.drawable.lofterin_calendar_icon_gift, returned.get(15).getDrawableId());
        // The month time goes back exactly as it came in.
        assertEquals(activity.getIntent().getLongExtra("time", 0), result.getLongExtra("time", -1));
        assertTrue(activity.isFinishing());
    }

    /** Only a day that differs from launch bumps the id or makes back ask first. */
    @Test
    public void backAndDoneCountOnlyRealChanges() {
        start(1);
        // With nothing changed, back finishes at once and shows no dialog.
        activity.findViewById(R.id.back_icon).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(activity.isFinishing());

        // an icon picked and dropped again, an event typed and cleared: nothing changed
        start(1);
        tap(5);
        // The 5th is cell 8, in the second row, so its editor is at group index 4.
        CalendarEditView editor = editors().get(4);
        choice(editor, 2).performClick();
        // A second click on the same icon drops it, and the day's drawable returns to 0.
        choice(editor, 2).performClick();
        type(editor, "x");
        type(editor, "");
        assertEquals(0, days.get(4).getDrawableId());
        assertNull(days.get(4).getEvent());
        // With no real change, done sends no "id" at all, not even the launch value.
        assertFalse(done().hasExtra("id"));

        // a changed day: back asks, 取消 stays, 确定 leaves without a result
        start(1);
        tap(5);
        choice(editors().get(4), 3).performClick();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("放弃编辑吗?", ((TextView) dialog.findViewById(R.id.confirm_message)).getText().toString());
        // confirm_left is 取消 and keeps the screen open.
        dialog.findViewById(R.id.confirm_left).performClick();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // confirm_right is 确定; it finishes without setting RESULT_OK.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_right).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        // a caller that passed no id gets none back
        start(null);
        tap(5);
        type(editors().get(4), "x");
        // Even with a real change, a caller that gave no id gets none back.
        assertFalse(done().hasExtra("id"));

        // started without its days it only finishes
        assertTrue(Robolectric.buildActivity(CalendarEditActivity.class, new Intent().putExtra("time", 1L)).setup().get().isFinishing());
    }

    /**
     * The editor goes in right below the tapped day's row, past editors closed earlier; a day of
     * the same row reuses the open editor, and edits go only to the day bound last.
     */
    @Test
    public void editorGoesBelowTheTappedRowAndEditsTheDayBoundLast() {
        start(1);
        // Cell 0 lies before the 1st; tapping it adds no editor.
        calendarView.getItems().get(0).performClick();
        assertTrue(editors().isEmpty());

        // the 2nd (first row) opened and closed twice leaves closed editors under that row
        for (int i = 0; i < 5; i++) {
            tap(2);
        }
        assertEquals(3, editors().size());
        ViewGroup group = (ViewGroup) calendarView.getChildAt(0);
        // Tapping a second-row day closes the first-row editor and opens one below row two.
        CalendarItemView fifth = tap(5);
        List<CalendarEditView> open = new ArrayList<>();
        for (Map.Entry<Integer, CalendarEditView> e : editors().entrySet()) {
            if (e.getValue().isExpanded()) {
                open.add(e.getValue());
                // The open editor's preceding sibling must be the 5th's own row, so it sits
                // directly below that row and not below the closed editors of row one.
                assertSame(fifth.getParent(), group.getChildAt(e.getKey() - 1));
            }
        }
        assertEquals(1, open.size());
        CalendarEditView editor = open.get(0);
        type(editor, "会议");

        // the 6th shares the row: same editor, its own (empty) event, the 5th keeps its own
        tap(6);
        assertSame(editor, editors().get(group.indexOfChild(editor)));
        // Four editors: three from the first row and the one that now serves the 5th and the 6th.
        assertEquals(4, editors().size());
        assertTrue(editor.isExpanded());
        // Checking the 6th unchecks the 5th in the same row.
        assertFalse(fifth.isChecked());
        // Rebinding loads the 6th's event, which is empty, into the field.
        assertEquals("", ((EditText) editor.findViewById(R.id.calendar_edit_event)).getText().toString());
        type(editor, "午餐");
        // The text typed after rebinding went to the 6th only; the 5th keeps "会议".
        assertEquals("会议", days.get(4).getEvent());
        assertEquals("午餐", days.get(5).getEvent());
    }
}
