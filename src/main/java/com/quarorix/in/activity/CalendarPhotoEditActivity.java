/*
 * Calendar variant of the photo edit screen: it logs a view event on creation and gives the base
 * class a PhotoEditView in Calendar mode, sized to the month card's photo dimensions, with a
 * bundled default cover, fixed padding and scale factors. Loading shown by that view goes through
 * the inherited loadingDialog.
 */
package com.quarorix.in.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.quarorix.in.AppResources.DrawableRes;
import com.quarorix.in.util.ActivityUtils;
import com.quarorix.in.view.CalendarMonthView;
import com.quarorix.in.view.photoedit.PhotoEditOptions.PhotoEditMode;
import com.quarorix.in.view.photoedit.PhotoEditView;

public class CalendarPhotoEditActivity extends BasePhotoEditActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityUtils.trackEvent("inpin_imgreview_canlendarpicedit_uv",false);
    }

    @Override
    protected PhotoEditView createPhotoEditView() {
        Bitmap defaultCover = BitmapFactory.decodeResource(getResources(), DrawableRes.lofterin_calendr_photo_bg);
        int[] padding = new int[]{6, 6, 7, 46};
        return new PhotoEditView(this, PhotoEditMode.Calendar, photoItem, defaultCover, CalendarMonthView.PHOTO_WIDTH, CalendarMonthView.PHOTO_HEIGHT, padding, 0.204f, 0.439f, 0.946f) {
            @Override
            protected void showLoading() {
                CalendarPhotoEditActivity.this.loadingDialog.show();
            }

            @Override
            protected void hideLoading() {
                // cancel() dismisses the dialog and also runs any cancel listener.
                CalendarPhotoEditActivity.this.loadingDialog.cancel();
            }
        };
    }
}
