/*
 * Drives CalendarMergePresenter through a recording view. load() sets the pay params to 2018 and
 * 11, turns 12 empty temp files into month holders with loadItems, and attaches the view.
 * startMerge then reports progress month by month and ends with a MergeResult holding the output
 * files. The tests cover the progress steps, the output file names, redrawing only modified
 * months, stopping at a missing photo, and stopping silently when the view is finishing.
 */
package com.quarorix.in.presenter;

import android.os.Looper;

import com.quarorix.in.activity.AppConfig;
import com.quarorix.in.entity.QuarorixGalleryItem;
import com.quarorix.in.view.GalleryAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CalendarMergePresenterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Records what the presenter shows; finishes itself after finishAfter progress updates. */
    private static class View implements CalendarMergeContract.CalendarMergeView {
        /**
         * Each entry is "show n" for showProgress, the bare number for updateProgress, or "hide".
         */
        final List<String> events = new ArrayList<>();
        List<GalleryAdapter.GalleryItemHolder> holders;
        CalendarMergeContract.MergeResult result;
        /**
         * MAX_VALUE keeps the view from ever finishing; each progress update counts it down by
         * one.
         */
        int finishAfter = Integer.MAX_VALUE;
        CalendarMergePresenter presenter;

        public void showItems(List<GalleryAdapter.GalleryItemHolder> holders) {
            this.holders = holders;
        }

        public void showProgress(int progress) {
            events.add("show " + progress);
        }

        public void updateProgress(int progress) {
            events.add(String.valueOf(progress));
            finishAfter--;
        }

        public void hideProgress() {
            events.add("hide");
        }

        public boolean isViewFinishing() {
            // With finishAfter set to 2, this turns true right after the second update.
            return finishAfter <= 0;
        }

        public void onMergeResult(CalendarMergeContract.MergeResult mergeResult) {
            result = mergeResult;
        }
    }

    private View load() throws Exception {
        // AppConfig is a singleton shared across tests, so the product and the month are reset
        // every time.
        AppConfig.getInstance().getPayParams().setProduct(null);
        AppConfig.getInstance().getPayParams().setYear("2018");
        AppConfig.getInstance().getPayParams().setMonth("11");
        ArrayList<QuarorixGalleryItem> photos = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            // newFile creates empty files, and a merge still gives one output file per month for
            // them.
            photos.add(new QuarorixGalleryItem(folder.newFile().getPath()));
        }
        View view = new View();
        CalendarMergePresenter presenter = new CalendarMergePresenter(RuntimeEnvironment.getApplication());
        // loadItems hands the holders to showItems, so the view must be attached first or holders
        // stays unset.
        presenter.attachView(view);
        presenter.loadItems(photos);
        view.presenter = presenter;
        return view;
    }

    @Test
    public void progressRunsFromZeroToHundredThenTheResult() throws Exception {
        final View view = load();
        view.presenter.startMerge();
        Ui.idleUntil(() -> view.result != null);
        // Each step is the month count times 100 divided by 12, truncated: 1 gives 8, 2 gives 16,
        // 11 gives 91 and 12 gives 100.
        assertEquals(Arrays.asList("show 0", "8", "16", "25", "33", "41", "50", "58", "66", "75", "83", "91", "100", "hide"),
                view.events);
        assertTrue(view.result.isSuccess());
        assertEquals(12, view.result.getFiles().size());
        // Output files are named after the month's time, as in "<monthTime>.jpg".
        assertTrue(view.result.getFiles().get(11).getName().endsWith(view.holders.get(11).getData().getMonthTime() + ".jpg"));

        // a second merge draws again only the months changed since
        for (File file : view.result.getFiles()) {
            // Setting every modified time to 0 lets the next merge show which files it rewrote.
            assertTrue(file.setLastModified(0));
        }
        view.holders.get(4).setModified(true);
        view.result = null;
        view.presenter.startMerge();
        Ui.idleUntil(() -> view.result != null);
        for (int i = 0; i < 12; i++) {
            // Only the fifth month, index 4, which was marked modified, is written again.
            assertEquals(i == 4, view.result.getFiles().get(i).lastModified() != 0);
        }
    }

    @Test
    public void mergeStopsWhenAPhotoIsGoneOrTheViewFinishes() throws Exception {
        final View view = load();
        // Removes the sixth month's photo, at index 5.
        assertTrue(new File(view.holders.get(5).getData().getCoverPath()).delete());
        view.presenter.startMerge();
        Ui.idleUntil(() -> view.result != null);
        assertFalse(view.result.isSuccess());
        // The merge stops at the missing photo: the five earlier months keep their files, the
        // result fails, and the progress is still hidden.
        assertEquals(5, view.result.getFiles().size());
        assertEquals("hide", view.events.get(view.events.size() - 1));

        final View finishing = load();
        finishing.finishAfter = 2;
        finishing.presenter.startMerge();
        // Waits for "show 0" and two updates; after the second update the view reports finishing.
        Ui.idleUntil(() -> finishing.events.size() == 3);
        // Drains the remaining posted work to show that no further update, "hide" or result
        // arrives.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(finishing.result);
        assertEquals(Arrays.asList("show 0", "8", "16"), finishing.events);
    }
}
