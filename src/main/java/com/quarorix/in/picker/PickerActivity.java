/*
 * Lets the user pick a fixed number of device photos and passes them on to the next step of
 * ordering. onCreate reads the product type to set that number (1 or 12), wires the header and the
 * grid, and queries the photos on a background thread, adding them to photos on the UI thread.
 * toggle keeps picked in tap order and within the limit, and the adapter draws each picked photo's
 * 1-based place in that order. next numbers the picks and stores them in the pay params, then
 * either uploads the single photo or opens the calendar list.
 */
package com.quarorix.in.picker;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quarorix.in.R;
import com.quarorix.in.activity.AppConfig;
import com.quarorix.in.activity.BaseActivity;
import com.quarorix.in.activity.CalendarListActivity;
import com.quarorix.in.entity.QuarorixGalleryItem;
import com.quarorix.in.util.ActivityUtils;
import com.quarorix.in.util.DimenUtils;
import com.quarorix.in.util.ProductTypeUtils;
import com.quarorix.in.util.ThreadUtils;
import com.quarorix.in.view.GalleryListItem;
import com.quarorix.in.view.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Photo picker: lists the device's photos (MediaStore, newest first). The calendar takes twelve,
 * one a month from the year and month in the pay params: Next keeps the picks in the pay params
 * and opens CalendarListActivity with them ("selGalleryItems") and this screen's extras. The
 * products with no editor here ("productType" T-shirt or phone case) take one, which Next uploads
 * with the product's choice (the T-shirt's sizes, the phone case's "attrGroupIds").
 */
public class PickerActivity extends BaseActivity {

    /**
     * Product type from the intent; a missing extra counts as the calendar.
     */
    private int type;
    /**
     * How many photos the product needs: 1 for the T-shirt or phone case, 12 otherwise. toggle
     * uses it as the upper limit and next() demands exactly this many.
     */
    private int count;

    /**
     * The grid's data, filled once when the query returns; it is changed only on the UI thread.
     */
    private final List<QuarorixGalleryItem> photos = new ArrayList<>();
    /**
     * The picks in tap order. A photo's index plus one is the number on its cell and, through
     * setExtraNum, its place in the result.
     */
    private final ArrayList<QuarorixGalleryItem> picked = new ArrayList<>();
    private TextView titleView;
    private PhotoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lofterin_picker_layout);
        // Without a "productType" extra the screen behaves as the calendar and asks for 12 photos.
        type = getIntent().getIntExtra("productType", ProductTypeUtils.TYPE_CALENDAR);
        count = type == ProductTypeUtils.TYPE_TSHIRT || type == ProductTypeUtils.TYPE_PHONE_CASE ? 1 : 12;

        titleView = findViewById(R.id.nav_bar_title);
        // The title shows "0/count" before anything is picked.
        showCount();
        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView nextView = findViewById(R.id.next_txt);
        nextView.setText("下一步");
        nextView.setVisibility(View.VISIBLE);
        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });

        GridView gridView = findViewById(R.id.picker_grid);
        adapter = new PhotoAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes photos, the same list the adapter counts, so a tap maps to the
                // photo shown in that cell.
                toggle(photos.get(position));
            }
        });

        // The MediaStore query runs off the main thread. Its result comes back through
        // runOnUiThread, so photos and the adapter only change on the UI thread.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                final List<QuarorixGalleryItem> found = queryPhotos();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        photos.addAll(found);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * Reads the columns by position in the order they are listed: 0 id, 1 path, 2 width, 3 height,
     * 4 orientation. Rows come newest added first. A null cursor gives an empty list, and
     * try-with-resources closes the cursor.
     */
    private List<QuarorixGalleryItem> queryPhotos() {
        List<QuarorixGalleryItem> found = new ArrayList<>();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.ORIENTATION};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                QuarorixGalleryItem item = new QuarorixGalleryItem(cursor.getString(1));
                item.setImgId(cursor.getString(0));
                item.setWidth(cursor.getInt(2));
                item.setHeight(cursor.getInt(3));
                item.setOrientation(cursor.getInt(4));
                found.add(item);
            }
        }
        return found;
    }

    /**
     * Tapping a picked photo unpicks it, and every later pick moves down one number: with picks A,
     * B, C, unpicking A makes B 1 and C 2. A new pick past count is refused with a toast and
     * picked stays unchanged.
     */
    private void toggle(QuarorixGalleryItem photo) {
        if (picked.contains(photo)) {
            picked.remove(photo);
        } else if (picked.size() < count) {
            picked.add(photo);
        } else {
            Toast.makeText(this, "最多选择" + count + "张照片", Toast.LENGTH_SHORT).show();
        }
        // Both the title and the whole grid are refreshed, because unpicking can renumber other
        // cells.
        showCount();
        adapter.notifyDataSetChanged();
    }

    private void showCount() {
        titleView.setText("选择照片 " + picked.size() + "/" + count);
    }

    private void next() {
        // Fewer than count picks shows a toast and does nothing else.
        if (picked.size() != count) {
            Toast.makeText(this, "请选择" + count + "张照片", Toast.LENGTH_SHORT).show();
            return;
        }
        // Each pick gets its 0-based tap order: the third photo tapped gets 2.
        for (int i = 0; i < count; i++) {
            picked.get(i).setExtraNum(i);
        }
        // The pay params get a new list, so later toggles on picked do not change it; the items
        // themselves are shared.
        AppConfig.getInstance().getPayParams().setSelectedImages(new ArrayList<>(picked));
        // Only the T-shirt and phone case have a count of 1.
        if (count == 1) {
            Map<String, String> params = new HashMap<>();
            if (type == ProductTypeUtils.TYPE_TSHIRT) {
                // The T-shirt's chosen sizes are sent as JSON, taken from the pay params.
                params.put("sizes", new Gson().toJson(AppConfig.getInstance().getPayParams().getSelectedSizes()));
            } else {
                // The phone case sends the intent's "attrGroupIds", or 0 when the extra is absent.
                params.put("attrGroupIds", "" + getIntent().getIntExtra("attrGroupIds", 0));
            }
            // uploadImages adds the method and productId to params, shows the loading dialog, and
            // opens the order on success.
            ActivityUtils.uploadImages(this, params, Collections.singletonList(new File(picked.get(0).getFilePath())));
            return;
        }
        Intent intent = new Intent(this, CalendarListActivity.class);
        // Copies all of this screen's extras, productType included, into the calendar list intent.
        intent.putExtras(getIntent());
        intent.putExtra("selGalleryItems", new ArrayList<>(picked));
        startActivity(intent);
    }

    /** Grid cells: the photo, and its pick number when picked. */
    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell when there is one, and inflates the item layout only
            // otherwise.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(PickerActivity.this).inflate(R.layout.lofterin_picker_item, parent, false);
            QuarorixGalleryItem photo = photos.get(position);
            TextView checkView = view.findViewById(R.id.picker_check);
            // indexOf gives -1 for a photo that is not picked, so number 0 hides the badge. The
            // second pick shows 2.
            int number = picked.indexOf(photo) + 1;
            checkView.setText(String.valueOf(number));
            checkView.setVisibility(number > 0 ? View.VISIBLE : View.GONE);

            GalleryListItem.ImageOptionsParams options = new GalleryListItem.ImageOptionsParams();
            options.url = photo.getFilePath();
            options.imageView = view.findViewById(R.id.picker_image);
            // Decodes the thumbnail at a square a quarter of the screen width, the size of a cell
            // in a four-column grid.
            options.width = options.height = DimenUtils.getScreenWidth() / 4;
            options.scaleType = ImageView.ScaleType.CENTER_CROP;
            options.cache = true;
            // Rotates the thumbnail by the MediaStore orientation so it shows upright.
            options.rotation = photo.getOrientation();
            new ImageLoader().load(options);
            return view;
        }
    }
}
