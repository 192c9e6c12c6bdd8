/*
 * Shows the user's coupons in one of two modes, chosen by the "Mode" extra: 0 browses, and 1
 * selects a coupon for an order. loadCoupons fetches and parses the list on a worker thread, then
 * fills the adapter on the UI thread. confirmSelection posts the chosen coupon id and finishes
 * with RESULT_OK when the server accepts it. Otherwise it shows a toast and reloads. couponCodes,
 * selectedCoupon, errorOccurred and errorMessage are written on the worker thread and read inside
 * runOnUiThread.
 */
package com.quarorix.in.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quarorix.in.AppResources.DrawableRes;
import com.quarorix.in.AppResources.IdRes;
import com.quarorix.in.AppResources.LayoutRes;
import com.quarorix.in.entity.CouponInfo;
import com.quarorix.in.entity.YinCouponCode;
import com.quarorix.in.dialog.LoadingDialog;
import com.quarorix.in.pull2refresh.EmptyView;
import com.quarorix.in.util.ActivityUtils;
import com.quarorix.in.util.ThreadUtils;
import com.quarorix.in.view.CouponAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponSelectActivity extends BaseActivity {
    public static final String TAG = CouponSelectActivity.class.getSimpleName();

    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    CouponAdapter adapter;
    View confirmLayout;
    View nextButton;
    View loadingView;

    List<YinCouponCode> couponCodes;
    YinCouponCode selectedCoupon;
    private boolean selectMode;
    private LoadingDialog loadingDialog;
    private long selectedCouponId;
    private String errorMessage;


    /**
     * 简单模式打开优惠券界面。即应用于首页的'我的优惠券'
     *
     * @param context 上下文
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, CouponSelectActivity.class);
        intent.putExtra("Mode", 0);
        context.startActivity(intent);
    }

    /**
     * 选择模式打开优惠券界面，用于从当前Activity选择指定的优惠券
     *
     * @param context 上下文
     * @param type    类型
     */
    public static void launchForResult(Context context, int type) {
        Intent intent = new Intent(context, CouponSelectActivity.class);
        intent.putExtra("Mode", 1);
        intent.putExtra("type", type);
        // The context must be an Activity, or the cast throws ClassCastException. The caller
        // receives the result under request code 101.
        Activity activity = (Activity) context;
        activity.startActivityForResult(intent, 101);
    }

    boolean errorOccurred = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before selectMode is set, so it reads the Mode extra itself.
        ActivityUtils.trackEvent("inpin_coupon_uv", null, pageName(getIntent().getIntExtra("Mode", 0) == 1), false);
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.lofterin_coupon_select_layout);
        selectMode = getIntent().getIntExtra("Mode", 0) == 1;

        // Must follow setContentView and the selectMode assignment, because initViews finds views
        // and sets the title by mode.
        initViews();
        loadingDialog = new LoadingDialog(this);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        adapter = new CouponAdapter(this, selectMode);

        // 设置空白坑的样式
        EmptyView emptyView = (EmptyView) LayoutInflater.from(this).inflate(LayoutRes.lofterin_empty, null);
        emptyView.setButtonVisible(false);
        emptyView.setContent("你没有可以使用的优惠券\n可使用优惠码兑换");
        emptyView.setImageView(DrawableRes.lofterin_coupon_empty);

        adapter.setEmptyView(emptyView);
        // The empty view stays hidden while loading, and the load shows it only when no coupons
        // arrive.
        adapter.setShowEmpty(false);
        recyclerView.setAdapter(adapter);

        loadCoupons();
    }

    public static String pageName(boolean isSelect) {
        return isSelect ? "OrderPage" : "HomePage";
    }

    private void loadCoupons() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {

                Map<String, String> params = new HashMap<>();
                // Select mode asks for "coupons", and browse mode asks for "mycoupons".
                params.put("method", selectMode ? "coupons" : "mycoupons");
                String ret = ActivityUtils.postDataToServerRefreshToken(CouponSelectActivity.this, "show.api?", params);

                try {
                    JSONObject json = new JSONObject(ret);
                    int status = json.getJSONObject("meta").getInt("status");

                    if (status == 200) {
                        // 此处处理返回正常
                        JSONObject response = json.getJSONObject("response");
                        Gson gson = new Gson();

                        couponCodes = gson.fromJson(response.getJSONArray("couponCodes").toString(), new TypeToken<List<YinCouponCode>>() {
                        }.getType());

                        // In select mode the response must also hold "selectedCouponCode". If it
                        // is absent, getJSONObject throws, couponCodes stays as parsed and
                        // selectedCoupon keeps its old value.
                        if (selectMode)
                            selectedCoupon = gson.fromJson(response.getJSONObject("selectedCouponCode").toString(), new TypeToken<YinCouponCode>() {
                            }.getType());

                    }
                } catch (JSONException e) {
                    Log.e(TAG, "error:" + e);
                } catch (Exception e) {
                    Log.e(TAG, "error:" + e);
                } finally {
                    // The finally block runs on every outcome, so the loading view always hides.
                    // After a failed first load couponCodes is still null, so the empty view
                    // shows.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setCoupons(couponCodes);
                            adapter.setSelectedCoupon(selectedCoupon);
                            // The confirm bar appears only in select mode with at least one
                            // coupon.
                            if (selectMode && couponCodes != null && couponCodes.size() != 0) {
                                confirmLayout.setVisibility(View.VISIBLE);
                            }
                            if (couponCodes == null || couponCodes.size() == 0) {
                                adapter.setShowEmpty(true);
                            }
                            loadingView.setVisibility(View.GONE);
                            // Closes the dialog that confirmSelection showed when the list is
                            // reloaded after an invalid coupon.
                            loadingDialog.cancel();
                        }
                    });
                }
            }
        });
    }

    private void initViews() {

        recyclerView = findViewById(IdRes.recycler_coupon);
        TextView titleView = findViewById(IdRes.nav_bar_title);
        View backView = findViewById(IdRes.back_icon);
        confirmLayout = findViewById(IdRes.rl_confirm);
        nextButton = findViewById(IdRes.btn_next);
        loadingView = findViewById(IdRes.coupon_loadingview);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection(adapter.getSelectedCoupon());

            }
        });

        if (selectMode) {
            titleView.setText("选择优惠券");
        } else {
            titleView.setText("我的优惠券");
            confirmLayout.setVisibility(View.GONE);
        }
    }

    private void confirmSelection(CouponInfo couponInfo) {
        // -1 marks "no coupon" and is sent to the server as codeId "-1".
        selectedCouponId = -1;
        if (couponInfo != null)
            selectedCouponId = couponInfo.getId();

        String tagName = couponInfo == null ? "Unselected" : "Selected";

        ActivityUtils.trackEvent("inpin_coupon_confirmclick", null, tagName);

        loadingDialog.show();
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Reset for each request so an earlier failure does not toast again.
                errorOccurred = false;

                Map<String, String> params = new HashMap<>();
                params.put("method", "selectCoupon");
                params.put("codeId", "" + selectedCouponId);
                String ret = ActivityUtils.postDataToServerRefreshToken(CouponSelectActivity.this, "update.api?", params);

                try {
                    JSONObject json = new JSONObject(ret);
                    int status = json.getJSONObject("meta").getInt("status");

                    if (status == 200) {

                        // 用户没选中任何优惠券，直接关闭界面即可
                        if (selectedCouponId == -1) {
                            setResult(Activity.RESULT_OK);
                            finish();
                            return;
                        }

                        // 此处处理返回正常
                        JSONObject response = json.getJSONObject("response");
                        // A response without "couponCodeValid" counts as 0 and is treated as an
                        // invalid coupon.
                        int couponCodeValid = 0;
                        if (response.has("couponCodeValid"))
                            couponCodeValid = response.getInt("couponCodeValid");
                        if (couponCodeValid == 1) {
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(CouponSelectActivity.this, "优惠券无效", Toast.LENGTH_SHORT).show();
                                    loadCoupons();
                                }
                            });
                        }

                    } else {
                        // 此处处理周返回错误
                        errorOccurred = true;
                        // The toast shows the numeric status as text; for example, 403 becomes
                        // "403".
                        errorMessage = json.getJSONObject("meta").getString("status");
                    }
                } catch (JSONException e) {
                    errorOccurred = true;
                    errorMessage = e.getMessage();
                } catch (Exception e) {
                    errorOccurred = true;
                    errorMessage = e.getMessage();
                } finally {
                    // Also runs after finish and on the invalid-coupon path, so the dialog is
                    // always cancelled.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.cancel();
                            if (errorOccurred) {
                                Toast.makeText(CouponSelectActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }

            }
        });
    }

    /**
     * Set only by showConfirmBar. In select mode, back reports RESULT_OK only when this is true.
     */
    private boolean confirmed = false;

    @Override
    public void onBackPressed() {
        // Select mode returns RESULT_OK only after showConfirmBar. Otherwise the result stays at
        // the Activity default, RESULT_CANCELED. Browse mode always returns RESULT_OK.
        if (selectMode) {
            ActivityUtils.trackEvent("inpin_coupon_backclick", null, "OrderPage");
            if (confirmed)
                setResult(RESULT_OK);
        } else {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    public void setConfirmVisible(boolean isVisible) {
        if (isVisible)
            confirmLayout.setVisibility(View.VISIBLE);
        else
            confirmLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the bar and marks the screen confirmed, so a later back press reports RESULT_OK.
     */
    public void showConfirmBar() {
        setConfirmVisible(true);
        confirmed = true;
    }
}
