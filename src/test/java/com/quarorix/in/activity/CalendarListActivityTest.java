/*
 * Checks the twelve-month calendar list that follows the picker. start() points the app at the
 * server, chooses ShopSeed entry 0, sets June 2018 as the first month and passes twelve small
 * files in as the picked photos. The first test follows the tab flip, the results of the day and
 * photo editors, and the 上传 path through merge, upload and the order page. The second test calls
 * onActivityResult directly to show that results naming no month change nothing.
 */
package com.quarorix.in.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarorix.in.R;
import com.quarorix.in.entity.CalendarDay;
import com.quarorix.in.entity.CalendarMonth;
import com.quarorix.in.entity.QuarorixGalleryItem;
import com.quarorix.in.util.DimenUtils;
import com.quarorix.in.util.PathUtil;
import com.quarorix.in.view.CalendarMonthView;
import com.quarorix.in.view.GalleryAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

import standin.ShopSeed;
import standin.StandInServer;
import testsupport.Settings;
import testsupport.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CalendarListActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CalendarListActivity activity;
    private GalleryAdapter adapter;

    /** Starts the list as the picker does: the shop's calendar, twelve photos picked for June 2018 onwards. */
    private void start() throws Exception {
        Settings.pointAt(StandInServer.start());
        ShopSeed.choose(0);
        AppConfig.getInstance().getPayParams().setYear("2018");
        AppConfig.getInstance().getPayParams().setMonth("6");
        ArrayList<QuarorixGalleryItem> photos = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            // The files live in the JUnit temporary folder, which removes them after each test.
            File file = folder.newFile("p" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[]{1, 2, 3});
            }
            QuarorixGalleryItem photo = new QuarorixGalleryItem(file.getPath());
            // The ids p0 to p11 let the second test check that each month still has its own cover.
            photo.setImgId("p" + i);
            photos.add(photo);
        }
        activity = Robolectric.buildActivity(CalendarListActivity.class,
                new Intent().putExtra("selGalleryItems", photos)).setup().get();
        // Runs the main looper's pending work, so the list has bound its views before the adapter
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        adapter = (GalleryAdapter) ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter();
    }

    private CalendarMonthView firstMonthView() {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The adapter holds 13 items for 12 months, and the first month's view is child 1.
        return (CalendarMonthView) list.getChildAt(1);
    }

    private CalendarMonth month(int index) {
        // month(0) is June 2018, so month(3) is September, as the second test checks.
        return adapter.getItem(index).getData();
    }

    @Test
    public void previewsFlipsEditsAndMergesTheTwelveMonths() throws Exception {
        start();
        assertEquals("上传", ((TextView) activity.findViewById(R.id.next_txt)).getText().toString());
        assertEquals(13, adapter.getItemCount());
        CalendarMonthView monthView = firstMonthView();
        assertEquals(View.VISIBLE, monthView.getPhotoView().getVisibility());

        // the calendar tab flips the visible months and slides the indicator
        activity.findViewById(R.id.tab_calendar_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, monthView.getCalendarView().getVisibility());
        assertEquals(View.INVISIBLE, monthView.getPhotoView().getVisibility());
        View indicator = activity.findViewById(R.id.tab_indicator);
        // The indicator slides to half the screen width, the start of the second of the two tabs.
        assertEquals(DimenUtils.getScreenWidth() / 2, ((ViewGroup.MarginLayoutParams) indicator.getLayoutParams()).leftMargin);

        // a tap on a day opens the day editor for that month
        ShadowActivity shadow = shadowOf(activity);
        monthView.getCalendarView().getItems().get(10).performClick();
        ShadowActivity.IntentForResult edit = shadow.getNextStartedActivityForResult();
        // 10 is the day editor's request code; the second test shows that the month is matched by
        // the "time" extra, not by the code.
        assertEquals(10, edit.requestCode);
        assertEquals(CalendarEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(month(0).getMonthTime(), edit.intent.getLongExtra("time", -1));
        // Every month starts with identification 1.
        assertEquals(1, edit.intent.getIntExtra("id", -1));
        ArrayList<CalendarDay> days = new ArrayList<>();
        for (CalendarDay day : month(0).getCalendarDays()) {
            // The days are copied, so assertSame below proves that the activity kept the returned
            // list itself.
            days.add(day.copy());
        }
        days.get(0).setEvent("生日");
        shadow.receiveResult(edit.intent, Activity.RESULT_OK, new Intent().putExtra("items", days)
                .putExtra("time", month(0).getMonthTime()).putExtra("id", 2));
        assertSame(days, month(0).getCalendarDays());
        assertEquals(2, month(0).getIdentification());

        // back to photos; a tap on a photo opens the photo editor, whose result becomes the cover
        activity.findViewById(R.id.tab_photo_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        firstMonthView().getPhotoView().performClick();
        ShadowActivity.IntentForResult photo = shadow.getNextStartedActivityForResult();
        // 101 is the photo editor's request code.
        assertEquals(101, photo.requestCode);
        assertEquals(CalendarPhotoEditActivity.class.getName(), photo.intent.getComponent().getClassName());
        QuarorixGalleryItem edited = (QuarorixGalleryItem) photo.intent.getSerializableExtra("galleryItem");
        // extraNum 0 ties the photo to the first month; the second test shows that a number
        // outside 0 to 11 is ignored.
        assertEquals(0, edited.getExtraNum());
        // Gives the returned item a crop path, taken from month(1)'s cover.
        edited.setCropFilePath(month(1).getCoverPath());
        shadow.receiveResult(photo.intent, Activity.RESULT_OK, new Intent().putExtra("galleryItem", edited));
        // The returned item itself becomes the first month's cover.
        assertSame(edited, month(0).getCoverImage());

        // 上传: confirm once, then the merge runs to 100% and writes one image a month
        shadow.clearNextStartedActivities();
        activity.findViewById(R.id.next_txt).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.confirm_right).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // Waits for the progress dialog to close; its last text must read 100%.
        Ui.idleUntil(() -> !progress.isShowing());
        assertEquals("日历合成中…100%", ((TextView) progress.findViewById(R.id.loading_text)).getText().toString());
        for (int i = 0; i < 12; i++) {
            // Each month gets one image in the lomo directory, named by its month time.
            assertTrue(new File(PathUtil.getLomoDir(), "calendar_" + month(i).getMonthTime() + ".jpg").isFile());
        }
        // then uploads them: the server makes them the calendar's order, which the order page opens
        Ui.idleUntil(() -> shadow.peekNextStartedActivity() != null);
        assertEquals(OrderPayActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // The server's draft order must name the product, the first month and the count of 12.
        assertEquals("照片台历 2018年6月起 12", ShopSeed.draftOrder());

        // The pay broadcast is what finishes the list screen.
        activity.sendBroadcast(new Intent("com.quarorix.in.pay"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /** Results go to the month the request code and extras name; others change nothing. */
    @Test
    public void resultsOnlyUpdateTheMonthTheyName() throws Exception {
        start();
        QuarorixGalleryItem stray = new QuarorixGalleryItem("/stray.jpg");
        stray.setExtraNum(12);
        // extraNum 12 matches none of the months 0 to 11, so the result is dropped.
        activity.onActivityResult(101, Activity.RESULT_OK, new Intent().putExtra("galleryItem", stray));
        QuarorixGalleryItem cancelled = new QuarorixGalleryItem("/cancelled.jpg");
        // A cancelled photo result is ignored even though it carries an item.
        activity.onActivityResult(101, Activity.RESULT_CANCELED, new Intent().putExtra("galleryItem", cancelled));
        // Code 10 with a gallery item and no days changes nothing.
        activity.onActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("galleryItem", cancelled));
        ArrayList<CalendarDay> days = new ArrayList<>(month(3).getCalendarDays());
        // A "time" of 5 matches no month, so these days are dropped.
        activity.onActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("items", days).putExtra("time", 5L));
        for (int i = 0; i < 12; i++) {
            assertEquals("p" + i, month(i).getCoverImage().getImgId());
            assertEquals(1, month(i).getIdentification());
        }

        // a day-editor result without "id" replaces the days but keeps the identification
        Calendar september = Calendar.getInstance();
        september.setTimeInMillis(month(3).getMonthTime());
        assertEquals(Calendar.SEPTEMBER, september.get(Calendar.MONTH));
        // A matching "time" with no "id" extra replaces September's days and keeps its
        // identification at 1.
        activity.onActivityResult(10, Activity.RESULT_OK,
                new Intent().putExtra("items", days).putExtra("time", month(3).getMonthTime()));
        assertSame(days, month(3).getCalendarDays());
        assertEquals(1, month(3).getIdentification());
        assertFalse(activity.isFinishing());
    }
}
