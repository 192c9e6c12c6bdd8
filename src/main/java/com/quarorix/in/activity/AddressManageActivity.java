/*
 * Lists the shipping addresses and marks the consignee, keeping both in addresses and consigneeId,
 * which only UI-thread code writes. onResume calls loadAddresses, which posts method addresses to
 * show.api and replaces the list when a response comes back, so returning from AddressAddActivity
 * shows the new entry. A row tap calls selectAddress, which posts selectAddress to update.api. On
 * success the screen either finishes with a result or moves the mark in place, depending on how it
 * was started.
 */
package com.quarorix.in.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.quarorix.in.R;
import com.quarorix.in.pull2refresh.BaseRecyclerAdapter;
import com.quarorix.in.pull2refresh.BaseViewHolder;
import com.quarorix.in.util.ActivityUtils;
import com.quarorix.in.util.ThreadUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's shipping addresses from the shop server, the order's consignee marked. Tapping one
 * makes it the consignee; when opened for a result (from the order page) that returns RESULT_OK.
 * Its button opens {@link AddressAddActivity}; the list reloads whenever the screen shows.
 */
public class AddressManageActivity extends BaseActivity {

    /**
     * This is the same list object the adapter was built with, so it is cleared and refilled in
     * place and the adapter is then notified; it is never replaced.
     */
    private final List<JSONObject> addresses = new ArrayList<>();
    /**
     * Id of the row that shows the check mark. It is -1 until a load says otherwise, and again
     * after a response without consigneeId.
     */
    private long consigneeId = -1;
    private BaseRecyclerAdapter<JSONObject> adapter;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, AddressManageActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lofterin_address_manage_layout);

        ((TextView) findViewById(R.id.nav_bar_title)).setText("收货地址");
        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.address_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressAddActivity.launch(AddressManageActivity.this);
            }
        });

        adapter = new BaseRecyclerAdapter<JSONObject>(R.layout.lofterin_address_item, addresses) {
            @Override
            protected void convert(BaseViewHolder holder, final JSONObject address) {
                holder.setText(R.id.address_name, address.optString("receiverName"));
                holder.setText(R.id.address_phone, address.optString("receiverPhone"));
                holder.setText(R.id.address_detail, address.optString("receiverPro") + address.optString("receiverCity")
                        + address.optString("receiverReg") + address.optString("receiverAddress"));
                // The check mark shows only on the row whose id equals consigneeId; an address
                // without an id reads as 0 and so never matches -1.
                holder.setVisible(R.id.address_check, address.optLong("id") == consigneeId);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectAddress(address.optLong("id"));
                    }
                });
            }
        };
        recyclerView = findViewById(R.id.recycler_address);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here, rather than only in onCreate, refreshes the list on every return to the
        // screen, including after adding an address.
        loadAddresses();
    }

    private void loadAddresses() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("method", "addresses");
                final JSONObject response = ActivityUtils.postForResponse(AddressManageActivity.this, "show.api?", params);
                if (response == null) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This runs on the UI thread, so the adapter never sees the list half
                        // rebuilt. A response without an addresses array leaves the list empty.
                        addresses.clear();
                        JSONArray list = response.optJSONArray("addresses");
                        for (int i = 0; list != null && i < list.length(); i++) {
                            addresses.add(list.optJSONObject(i));
                        }
                        consigneeId = response.optLong("consigneeId", -1);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    private void selectAddress(final long addressId) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("method", "selectAddress");
                // The id is sent as decimal text, so 42 becomes "42".
                params.put("addressId", "" + addressId);
                if (ActivityUtils.postForResponse(AddressManageActivity.this, "update.api?", params) == null) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // getCallingActivity is non-null only when the screen was started for a
                        // result. launch uses plain startActivity, so on that route the screen
                        // stays open and just moves the mark to addressId without reloading.
                        if (getCallingActivity() != null) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            consigneeId = addressId;
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }
}
