/*
 * Reads the T-shirt product's sizes and size chart from the product ext in the pay params, lists
 * the sizes for counting and, on Next, writes the sizes with a count above zero back to the pay
 * params before opening PickerActivity. parseProduct runs before the layout is set, so the list
 * handed to the adapter is already filled. The adapter's listener drives Next's enabled state and
 * the two group marks, so Next can only be clicked once some size has a count. TshirtSizePopup
 * gets the chart JSON kept in sizeChartJson.
 */
package com.quarorix.in.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quarorix.in.R;
import com.quarorix.in.picker.PickerActivity;
import com.quarorix.in.view.TshirtSizeAdapter;
import com.quarorix.in.view.TshirtSizePopup;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the user choose sizes of the T-shirt product in the pay params, with a count each, and shows
 * the product's size chart. Next stores the chosen sizes in the pay params and opens
 * PickerActivity.
 * The product's ext holds "sizes", an array of {"group": int, "attrs": [{"value": ..}, ..]} (sex,
 * size, then the length parts), and "sizeChart", the chart JSON TshirtSizePopup shows.
 */
public class TshirtSizeSelectActivity extends BaseActivity {

    /**
     * One size of the product: its attributes as a JSON array string, its group (0 is the first
     * group) and the count chosen of it.
     */
    public static class TshirtSizeItem {
        private final String json;
        private final int group;
        private int count;

        public TshirtSizeItem(String json, int group) {
            this.json = json;
            this.group = group;
        }

        public String getJson() {
            return json;
        }

        public int getGroup() {
            return group;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    /**
     * Filled once by parseProduct and handed to the adapter; Next reads the counts left on these
     * same items.
     */
    ArrayList<TshirtSizeItem> sizes = new ArrayList<>();
    /**
     * Handed to a new TshirtSizePopup each time the chart button is clicked.
     */
    String sizeChartJson;
    View nextView;
    View firstGroupMark;
    View otherGroupMark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the adapter below is built, since the adapter is given this sizes list.
        parseProduct();

        setContentView(R.layout.lofterin_tshirt_size_select);
        ((TextView) findViewById(R.id.nav_bar_title)).setText("选择尺码");
        nextView = findViewById(R.id.btn_next);
        nextView.setVisibility(View.VISIBLE);
        // Next starts disabled, and only the listener's onFirstSelected and onAllCleared switch it
        // afterwards.
        setNextEnabled(false);
        firstGroupMark = findViewById(R.id.tshirt_group_first);
        otherGroupMark = findViewById(R.id.tshirt_group_other);

        TshirtSizeAdapter adapter = new TshirtSizeAdapter(this, R.layout.lofterin_tshirt_size_item, sizes);
        adapter.setListener(new TshirtSizeAdapter.SizeCountListener() {
            @Override
            public void onFirstSelected() {
                setNextEnabled(true);
            }

            @Override
            public void onAllCleared() {
                setNextEnabled(false);
            }

            // The first-group and other-group marks are switched on and off separately by these
            // four callbacks, so each mark shows whether its group has any count.
            @Override
            public void onFirstOfTypeSelected() {
                firstGroupMark.setSelected(true);
            }

            @Override
            public void onLastOfTypeCleared() {
                firstGroupMark.setSelected(false);
            }

            @Override
            public void onFirstOfOtherSelected() {
                otherGroupMark.setSelected(true);
            }

            @Override
            public void onLastOfOtherCleared() {
                otherGroupMark.setSelected(false);
            }
        });
        ((ListView) findViewById(R.id.tshirt_size_list)).setAdapter(adapter);

        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.btn_size_chart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on each click and anchored at the bottom of the window's
                // root view.
                new TshirtSizePopup(TshirtSizeSelectActivity.this, sizeChartJson)
                        .showAtLocation(v.getRootView(), Gravity.BOTTOM, 0, 0);
            }
        });
        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only sizes with a count above zero are kept; for example, counts 0, 2 and 1 give
                // a list holding the second and third items.
                ArrayList<TshirtSizeItem> chosen = new ArrayList<>();
                for (TshirtSizeItem size : sizes) {
                    if (size.getCount() > 0) {
                        chosen.add(size);
                    }
                }
                AppConfig.getInstance().getPayParams().setSelectedSizes(chosen);
                Intent intent = new Intent(TshirtSizeSelectActivity.this, PickerActivity.class);
                // Copies the extras this activity was started with, so PickerActivity receives the
                // same ones.
                intent.putExtras(getIntent());
                startActivity(intent);
            }
        });
    }

    /** On bad JSON the sizes read so far stay and the chart stays null (the popup then shows no rows). */
    private void parseProduct() {
        try {
            // Sizes are read before the chart, so a fault in the chart alone still leaves every
            // size in place.
            JSONObject ext = new JSONObject(AppConfig.getInstance().getPayParams().getProduct().getExt());
            JSONArray sizeArray = ext.getJSONArray("sizes");
            for (int i = 0; i < sizeArray.length(); i++) {
                JSONObject size = sizeArray.getJSONObject(i);
                // optInt puts a size with no group in group 0, while a size with no attrs throws
                // and ends the loop at that entry.
                sizes.add(new TshirtSizeItem(size.getJSONArray("attrs").toString(), size.optInt("group")));
            }
            sizeChartJson = ext.getJSONObject("sizeChart").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setNextEnabled(boolean enabled) {
        nextView.setEnabled(enabled);
        // A disabled Next is also dimmed to 40% opacity.
        nextView.setAlpha(enabled ? 1f : 0.4f);
    }
}
