/*
 * Loads the orders once, when the screen is created, through an ApiRequest. Its success listener
 * parses the response with Gson and its error listener only shows a toast. The adapter is given
 * the orders list, so the success path clears and refills that list in place and then notifies the
 * adapter. Nothing here reloads on resume.
 */
package com.quarorix.in.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quarorix.in.R;
import com.quarorix.in.entity.YinOrder;
import com.quarorix.in.service.ApiRequest;
import com.quarorix.in.util.ActivityUtils;
import com.quarorix.in.view.OrderListAdapter;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * "My orders": loads the user's orders from the shop server (show.api, method "myorders") into an
 * {@link OrderListAdapter}, one row per order.
 */
public class OrderListActivity extends BaseActivity {

    private final List<YinOrder> orders = new ArrayList<YinOrder>();
    private OrderListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lofterin_order_list);
        ((TextView) findViewById(R.id.nav_bar_title)).setText("我的订单");
        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        recyclerView = findViewById(R.id.order_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OrderListAdapter(this, R.layout.lofterin_order_list_item, orders);
        recyclerView.setAdapter(adapter);
        loadOrders();
    }

    private void loadOrders() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "myorders");
        new ApiRequest(this, "show.api?", params, null, null, new ApiRequest.ApiResponseListener() {
            @Override
            public void onResponse(JSONObject json) {
                // Gson turns the text of response.orders into a List<YinOrder>. The anonymous
                // TypeToken subclass keeps the element type, which a plain List class would lose.
                List<YinOrder> loaded = new Gson().fromJson(json.optJSONObject("response").optJSONArray("orders").toString(),
                        new TypeToken<List<YinOrder>>() {
                        }.getType());
                // Clearing before adding makes any later load replace the rows rather than append
                // to them.
                orders.clear();
                orders.addAll(loaded);
                adapter.notifyDataSetChanged();
            }
        }, new ApiRequest.ApiResponseListener() {
            @Override
            public void onResponse(JSONObject json) {
                // The error path leaves any orders already shown in place.
                ActivityUtils.showToastWithIcon(OrderListActivity.this, "网络错误", false);
            }
        }, null).execute();
    }
}
