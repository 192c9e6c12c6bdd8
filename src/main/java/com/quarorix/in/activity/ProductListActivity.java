/*
 * Lists the products and routes each one to its ordering flow. onCreate sets up the title bar,
 * turning its right-hand text into a link to OrderListActivity, prepares the empty view and
 * adapter, then calls loadProducts once. The ApiRequest's success listener replaces products from
 * the response, its error listener shows a toast, and its third listener toggles the empty view
 * from the list. open picks the flow screen from the product type and records the product in the
 * shared AppConfig pay params before starting it.
 */
package com.quarorix.in.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quarorix.in.R;
import com.quarorix.in.entity.ProductInfo;
import com.quarorix.in.pull2refresh.BaseRecyclerAdapter;
import com.quarorix.in.pull2refresh.BaseViewHolder;
import com.quarorix.in.pull2refresh.EmptyView;
import com.quarorix.in.service.ApiRequest;
import com.quarorix.in.util.ActivityUtils;
import com.quarorix.in.util.DimenUtils;
import com.quarorix.in.util.ProductTypeUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The shop's products from the shop server (show.api, method "products"). A tap makes the product
 * the one of the pay params and opens its flow with the extras "productId" and "productType":
 * calendar (2), T-shirt (3) or phone case (4). The title bar's link opens the user's orders.
 */
public class ProductListActivity extends BaseActivity {

    private final List<ProductInfo> products = new ArrayList<>();
    private BaseRecyclerAdapter<ProductInfo> adapter;
    /**
     * Message layer shown in place of the list when there are no products; its button is hidden
     * and no handler is set for it.
     */
    private EmptyView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lofterin_product_list);
        ((TextView) findViewById(R.id.nav_bar_title)).setText("商店");
        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView ordersView = findViewById(R.id.next_txt);
        ordersView.setText("我的订单");
        ordersView.setVisibility(View.VISIBLE);
        ordersView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ProductListActivity.this, OrderListActivity.class));
            }
        });
        emptyView = findViewById(R.id.empty_layer);
        emptyView.setButtonVisible(false);
        emptyView.setContent("暂无商品");

        adapter = new BaseRecyclerAdapter<ProductInfo>(R.layout.lofterin_product_item, products) {
            @Override
            protected void convert(BaseViewHolder holder, final ProductInfo product) {
                holder.setText(R.id.product_name, product.getName());
                holder.setText(R.id.product_price, "¥" + product.getPrice());
                // These holder fields are filled before loadImage(holder), which receives them
                // through the holder: the thumbnail view, the picture URL, an 80 dp square target
                // converted to pixels, and cropping to that square. They are set on every bind
                // because a recycled holder still carries the previous product's values.
                holder.thumbView = (ImageView) holder.getView(R.id.product_thumb);
                holder.imageUrl = product.getPicture();
                holder.imageWidth = holder.imageHeight = DimenUtils.dpToPx(80);
                holder.cropImage = true;
                loadImage(holder);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        open(product);
                    }
                });
            }
        };
        recyclerView = findViewById(R.id.product_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        loadProducts();
    }

    private void loadProducts() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "products");
        new ApiRequest(this, "show.api?", params, null, null, new ApiRequest.ApiResponseListener() {
            @Override
            public void onResponse(JSONObject json) {
                // The list is replaced only on success. The same products object backs the
                // adapter, so it is refilled in place before the adapter is notified.
                List<ProductInfo> loaded = new Gson().fromJson(json.optJSONObject("response").optJSONArray("products").toString(),
                        new TypeToken<List<ProductInfo>>() {
                        }.getType());
                products.clear();
                products.addAll(loaded);
                adapter.notifyDataSetChanged();
            }
        }, new ApiRequest.ApiResponseListener() {
            @Override
            public void onResponse(JSONObject json) {
                ActivityUtils.showToastWithIcon(ProductListActivity.this, "网络错误", false);
            }
        }, new ApiRequest.ApiResponseListener() {
            @Override
            public void onResponse(JSONObject json) {
                // The empty layer shows only while products is empty, for example after a load
                // that returned no products, and hides once any product is in the list.
                emptyView.setVisibility(products.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }).execute();
    }

    private void open(ProductInfo product) {
        Class<?> flow;
        // Unknown types return before setProduct, so the pay params keep their previous product,
        // no screen opens, and a tap on that row does nothing.
        switch (product.getProductType()) {
            case ProductTypeUtils.TYPE_CALENDAR:
                flow = CalendarPickActivity.class;
                break;
            case ProductTypeUtils.TYPE_TSHIRT:
                flow = TshirtSizeSelectActivity.class;
                break;
            case ProductTypeUtils.TYPE_PHONE_CASE:
                flow = PhoneCaseModelActivity.class;
                break;
            default:
                return;
        }
        // The product is recorded before startActivity so the flow screen can read it from
        // AppConfig. For example, a type 4 product is stored, and then PhoneCaseModelActivity
        // opens with productType 4.
        AppConfig.getInstance().getPayParams().setProduct(product);
        Intent intent = new Intent(this, flow);
        intent.putExtra("productId", product.getId());
        intent.putExtra("productType", product.getProductType());
        startActivity(intent);
    }
}
