/*
 * Shows the phone case models for one product, loaded once in onCreate through an ApiRequest. The
 * adapter is handed the models list and this screen's Intent. The success listener parses
 * response.list with Gson and appends the result to the shared list before notifying the adapter.
 * The error listener only shows a toast, leaving the list as it was.
 */
package com.quarorix.in.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quarorix.in.R;
import com.quarorix.in.entity.PshellModel;
import com.quarorix.in.service.ApiRequest;
import com.quarorix.in.util.ActivityUtils;
import com.quarorix.in.view.PhoneCaseModelAdapter;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone case's models (show.api, method "pshellModels", for the "productId" extra), brand by
 * brand, in a {@link PhoneCaseModelAdapter} that passes this screen's extras on to the picker.
 */
public class PhoneCaseModelActivity extends BaseActivity {

    private final List<PshellModel> models = new ArrayList<>();
    private PhoneCaseModelAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the order list layout, so the list is found under R.id.order_list even though it
        // holds phone models.
        setContentView(R.layout.lofterin_order_list);
        ((TextView) findViewById(R.id.nav_bar_title)).setText("选择机型");
        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        recyclerView = findViewById(R.id.order_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PhoneCaseModelAdapter(this, R.layout.lofterin_pshell_model_item, models, getIntent());
        recyclerView.setAdapter(adapter);

        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "pshellModels");
        // A missing productId extra is sent as "0".
        params.put("productId", "" + getIntent().getLongExtra("productId", 0));
        new ApiRequest(this, "show.api?", params, null, null, new ApiRequest.ApiResponseListener() {
            @Override
            public void onResponse(JSONObject json) {
                // Gson reads the list array, turned back into text, into PshellModel objects
                // through the TypeToken's generic type.
                List<PshellModel> loaded = new Gson().fromJson(json.optJSONObject("response").optJSONArray("list").toString(),
                        new TypeToken<List<PshellModel>>() {
                        }.getType());
                // Appends without clearing; the request runs once per created screen, so the list
                // starts out empty.
                models.addAll(loaded);
                adapter.notifyDataSetChanged();
            }
        }, new ApiRequest.ApiResponseListener() {
            @Override
            public void onResponse(JSONObject json) {
                ActivityUtils.showToastWithIcon(PhoneCaseModelActivity.this, "网络错误", false);
            }
        }, null).execute();
    }
}
