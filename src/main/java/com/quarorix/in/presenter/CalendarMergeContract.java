/*
 * Connects the calendar merge presenter and its screen. The view receives the month items, then a
 * progress dialog driven from 0 to 100, and finally a single MergeResult. isViewFinishing lets the
 * presenter stop between steps.
 */
package com.quarorix.in.presenter;

import com.quarorix.in.view.GalleryAdapter;

import java.io.File;
import java.util.List;

/**
 * The calendar merge: the presenter builds the twelve months and draws each month's photo and
 * calendar into an image file, reporting progress and the result to the view.
 */
public interface CalendarMergeContract {

    interface CalendarMergeView {
        void showItems(List<GalleryAdapter.GalleryItemHolder> holders);

        /** Shows the progress dialog at progress (0 to 100). */
        void showProgress(int progress);

        /**
         * Called after each month with the percentage done so far.
         */
        void updateProgress(int progress);

        void hideProgress();

        /**
         * Checked before every merge step; true ends the merge without any result.
         */
        boolean isViewFinishing();

        /**
         * Called once at the end, after hideProgress.
         */
        void onMergeResult(MergeResult mergeResult);
    }

    /** The merged month images, in month order; not successful when one could not be written. */
    class MergeResult {
        /**
         * False when a month's image could not be written; files then holds only the months merged
         * before it.
         */
        private final boolean success;
        private final List<File> files;

        public MergeResult(boolean success, List<File> files) {
            this.success = success;
            this.files = files;
        }

        public boolean isSuccess() {
            return success;
        }

        public List<File> getFiles() {
            return files;
        }
    }
}
