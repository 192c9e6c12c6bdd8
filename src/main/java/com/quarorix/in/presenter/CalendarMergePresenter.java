/*
 * Turns the picked photos into calendar months and renders each month into a JPEG. loadItems must
 * run first: it builds one holder per photo, in list order, starting at the pay params' year and
 * month, and hands them to the view. startMerge then posts the mergeMonth steps to the main looper
 * one at a time, each rendering one holder, so the progress can update between months. A view must
 * be attached before either call, and detaching it or finishing it stops the chain.
 */
package com.quarorix.in.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.netease.loftercam.utils.BitmapUtils;
import com.quarorix.in.activity.AppConfig;
import com.quarorix.in.entity.CalendarMonth;
import com.quarorix.in.entity.QuarorixGalleryItem;
import com.quarorix.in.order.PayParams;
import com.quarorix.in.util.PathUtil;
import com.quarorix.in.view.CalendarMonthView;
import com.quarorix.in.view.CalendarView.CalendarView;
import com.quarorix.in.view.GalleryAdapter;
import com.quarorix.in.view.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the calendar's months, one per selected photo from the year and month in the pay params
 * (with the holidays of the product's ext), and merges them: each month's photo over its
 * calendar face goes into a JPEG under PathUtil's folder, one month a step on the main thread,
 * with the progress shown in between. Months not modified since their last merge keep their file.
 */
public class CalendarMergePresenter {

    private final Context context;
    /**
     * The merge steps run on the main thread because they measure and draw a View.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Null once detached, and every entry point checks for that.
     */
    private CalendarMergeContract.CalendarMergeView view;
    /**
     * Shared by loadItems and the merge steps; the view is shown this same list.
     */
    private final List<GalleryAdapter.GalleryItemHolder> holders = new ArrayList<>();

    public CalendarMergePresenter(Context context) {
        this.context = context;
    }

    public void attachView(CalendarMergeContract.CalendarMergeView view) {
        this.view = view;
    }

    public void detachView(CalendarMergeContract.CalendarMergeView view) {
        // Only the attached view can clear itself, so a late detach from an old view leaves a
        // newer one in place.
        if (this.view == view) {
            this.view = null;
        }
    }

    public void loadItems(ArrayList<QuarorixGalleryItem> images) {
        if (images == null || view == null) {
            return;
        }
        PayParams params = AppConfig.getInstance().getPayParams();
        // Without a product there are no holidays.
        Map<String, String> holidays = parseHolidays(params.getProduct() == null ? null : params.getProduct().getExt());
        Calendar calendar = Calendar.getInstance();
        // clear() drops the time of day, so each month's millis is midnight of the 1st. The same
        // month therefore always gives the same value, and with it the same file name.
        calendar.clear();
        // The pay params' month is 1-based while Calendar's is 0-based: year 2024, month 3 gives 1
        // March 2024.
        calendar.set(Integer.parseInt(params.getYear()), Integer.parseInt(params.getMonth()) - 1, 1);
        holders.clear();
        for (QuarorixGalleryItem image : images) {
            holders.add(new GalleryAdapter.GalleryItemHolder(new CalendarMonth(calendar.getTimeInMillis(), image, holidays)));
            // Adding a month rolls over the year: December plus one gives January of the next
            // year.
            calendar.add(Calendar.MONTH, 1);
        }
        view.showItems(holders);
    }

    /** The ext's holidayList as "year-month-day" (no leading zeros) to name; empty without one. */
    private static Map<String, String> parseHolidays(String ext) {
        // parseInt drops leading zeros from the key: year "2024", month "05", date "01" give
        // "2024-5-1".
        Map<String, String> holidays = new HashMap<>();
        if (ext == null) {
            return holidays;
        }
        try {
            JSONArray list = new JSONObject(ext).optJSONArray("holidayList");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject holiday = list.getJSONObject(i);
                holidays.put(Integer.parseInt(holiday.getString("year")) + "-" + Integer.parseInt(holiday.getString("month"))
                        + "-" + Integer.parseInt(holiday.getString("date")), holiday.getString("name"));
            }
        } catch (JSONException | NumberFormatException e) {
            // A bad entry ends the parse, and the holidays read before it are kept.
            e.printStackTrace();
        }
        return holidays;
    }

    public void startMerge() {
        if (view == null) {
            return;
        }
        // The dialog shows 0 before the first step runs.
        view.showProgress(0);
        mergeMonth(0, new ArrayList<File>());
    }

    /** Merges month index, then posts the next one; stops when the view goes away. */
    private void mergeMonth(final int index, final List<File> files) {
        // Each month is a separate posted message, so the UI can redraw the progress between
        // months.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A detached or finishing view stops the chain silently, with no result.
                if (view == null || view.isViewFinishing()) {
                    return;
                }
                if (index < holders.size()) {
                    try {
                        files.add(merge(holders.get(index)));
                    } catch (IOException e) {
                        e.printStackTrace();
                        view.hideProgress();
                        // On failure the result carries the files written so far.
                        view.onMergeResult(new CalendarMergeContract.MergeResult(false, files));
                        return;
                    }
                    // Integer percentage: with 12 months, the third month (index 2) gives 3 * 100
                    // / 12 = 25, and the last gives 100.
                    view.updateProgress((index + 1) * 100 / holders.size());
                    mergeMonth(index + 1, files);
                } else {
                    view.hideProgress();
                    view.onMergeResult(new CalendarMergeContract.MergeResult(true, files));
                }
            }
        });
    }

    /**
     * Renders the holder's month into a bitmap twice the photo height: the photo on the top half
     * and the calendar on the bottom half.
     */
    private File merge(GalleryAdapter.GalleryItemHolder holder) throws IOException {
        CalendarMonth month = holder.getData();
        File dir = new File(PathUtil.getLomoDir());
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // The name comes from the month's millis, so re-merging a month overwrites the same file.
        File file = new File(dir, "calendar_" + month.getMonthTime() + ".jpg");
        // An unmodified month whose file already exists is reused without drawing.
        if (!holder.isModified() && file.exists()) {
            return file;
        }
        int width = CalendarMonthView.PHOTO_WIDTH, height = CalendarMonthView.PHOTO_HEIGHT;
        Bitmap bitmap = Bitmap.createBitmap(width, height * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);

        // Decodes the photo at about the photo area's size, then rotates it by the photo's
        // orientation.
        Bitmap photo = BitmapUtils.rotateBitmap(ImageLoader.decodeFile(month.getCoverPath(), width, height),
                month.getCoverRotation());
        // A photo that cannot be decoded leaves the top half white.
        if (photo != null) {
            // centre crop of the photo to the photo area
            float scale = Math.max((float) width / photo.getWidth(), (float) height / photo.getHeight());
            int cropWidth = (int) (width / scale), cropHeight = (int) (height / scale);
            int left = (photo.getWidth() - cropWidth) / 2, top = (photo.getHeight() - cropHeight) / 2;
            canvas.drawBitmap(photo, new Rect(left, top, left + cropWidth, top + cropHeight),
                    new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
            photo.recycle();
        }

        CalendarView calendarView = new CalendarView(context);
        // Seven rows of height / 7 fill the calendar half.
        calendarView.setItemHeight(height / 7);
        holder.bindCalendar(calendarView);
        // The view is not attached to any window, so it is measured and laid out by hand at
        // exactly the calendar area's size.
        calendarView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        calendarView.layout(0, 0, width, height);
        // Shifts the canvas so the calendar is drawn into the bottom half.
        canvas.translate(0, height);
        calendarView.draw(canvas);

        // JPEG at quality 90; the bitmap is recycled even when the write fails.
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            bitmap.recycle();
        }
        // The flag is cleared only after a successful write, so a month that failed is rendered
        // again next time.
        holder.setModified(false);
        return file;
    }
}
