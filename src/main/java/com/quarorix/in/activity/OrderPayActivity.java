/*
 * Shows an order confirmation screen. It loads the current order from the server, shows its
 * product, prices, coupon and receiver address, and lets the user change the quantity, pick a
 * payment channel and submit for payment. OrderLoader fetches the data, and onOrderLoaded stores
 * the OrderData, tags the add, minus and pay views with it and calls bindOrder; each handler then
 * reads the order back from its view's tag. A successful quantity change, an OK result from the
 * address or coupon screen, or a cleared invalid coupon each trigger a fresh load through loader
 * 0, which onOrderLoaded destroys after every delivery. A single semaphore permit keeps quantity
 * updates and order submission from overlapping.
 */
package com.quarorix.in.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quarorix.in.AppResources;
import com.quarorix.in.dialog.ConfirmDialog;
import com.quarorix.in.entity.ProductInfo;
import com.quarorix.in.entity.YinOrder;
import com.quarorix.in.entity.YinOrderProduct;
import com.quarorix.in.pull2refresh.EmptyView;
import com.quarorix.in.service.ApiRequest;
import com.quarorix.in.util.ActivityUtils;
import com.quarorix.in.util.DimenUtils;
import com.quarorix.in.util.PayUtils;
import com.quarorix.in.util.ProductTypeUtils;
import com.quarorix.in.view.GalleryListItem;
import com.quarorix.in.view.ImageLoader;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own callback for loader 0, the only loader id used here. onCreateLoader reads the
 * Bundle only to decide whether the server should refresh the consignee data.
 */
public class OrderPayActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<OrderPayActivity.OrderData> {

    /**
     * Target pixel height for the product info block: 111dp less one pixel. The pre-draw listener
     * in bindOrder stretches the attributes text when the block is shorter than this.
     */
    private static final int maxHeight = DimenUtils.dipToPx(111) - 1;
    /**
     * Thumbnail edge in pixels, used for both the width and the height of the image request.
     */
    private static final int          thumbnailSize = DimenUtils.dipToPx(91);

    private View       loadingView;
    private View       backIcon;
    private View       navBar;
    private TextView   titleText;
    private ScrollView scrollView;
    private View       addressLayout;
    private ImageView  thumbView;
    private View       infoLayout;
    private TextView   nameText;
    private TextView   attrsText;
    private View       priceLayout;
    private TextView   originPriceText;
    private TextView   expressPriceText;
    private View       couponLine;
    private TextView   couponCutoffText;
    private TextView   finalPriceText;
    private TextView   payPriceText;

    private View      leftBottomLine;
    private View      rightBottomLine;
    private View      productNumLayout;
    private TextView  productNumText;
    private ImageView minusButton;
    private ImageView addButton;

    /**
     * Latest loaded result, stored even when invalid. SubmitOrderTask reads its order when it is
     * constructed, so a submission uses whichever order was loaded last.
     */
    private OrderData orderData;

    private TextView addressNameText;
    private TextView addressPhoneText;
    private TextView addressDetailText;

    private View     alipayLayout;
    private View     weixinLayout;
    private View     alipaySelected;
    private View     weixinSelected;
    private View     restrictHintLayout;

    private EmptyView emptyView;
    /**
     * One permit shared by the add, minus and pay handlers. tryAcquire drops a tap while another
     * update or submission is in flight rather than queueing it. Each path that acquires must
     * release exactly once: in the request's third listener, in SubmitOrderTask.onPostExecute, or
     * at once when no task is started.
     */
    private Semaphore submitLock = new Semaphore(1);
    /**
     * Makes the order-review UV event fire at most once per activity instance, even though every
     * reload passes through onOrderLoaded.
     */
    boolean hasTracked = false;

    /**
     * Result of one load: the parsed order plus the coupon count and coupon status. The two ints
     * stay 0 when parsing stops before they are read.
     */
    public static class OrderData {

        private YinOrder order;
        private int couponCodeNum;
        private int couponStatus;

        /**
         * Expects a non-null data. loadOrder always returns an instance, so only the order, its
         * first product or that product can be missing. A false result sends onOrderLoaded to the
         * empty view.
         */
        public static boolean isValid(OrderData data) {
            return !(data.order == null ||
                    data.order.getFirstProduct() == null ||
                    data.order.getFirstProduct().getProduct() == null);
        }

        public YinOrder getOrder() {
            return order;
        }
    }

    /**
     * Called on the main thread with each loader result; all handling is in onOrderLoaded.
     */
    @Override
    public void onLoadFinished(Loader<OrderData> loader, OrderData data) {
        onOrderLoaded(loader, data);
    }

    @Override
    public void onLoaderReset(Loader<OrderData> loader) {
        // nothing to do here
    }

    /**
     * Holds the most recent quantity update request; each tap that gets the permit replaces it.
     */
    private AsyncTask requestTask;

    /**
     * Fetches the order synchronously on the loader's background thread. It keeps no cached
     * result, so every start sends a new request.
     */
    private static class OrderLoader extends AsyncTaskLoader<OrderData> {

        private OrderPayActivity activity;
        /**
         * True only when the loader was created with a null Bundle: the first load, a return from
         * the address or coupon screen, or a cleared coupon. Quantity updates pass an empty
         * Bundle, which turns it off.
         */
        private boolean forceRefresh;

        public OrderLoader(OrderPayActivity activity, boolean forceRefresh) {
            super(activity);
            this.activity = activity;
            this.forceRefresh = forceRefresh;
        }

        @Override
        public OrderData loadInBackground() {
            return loadOrder();
        }

        /**
         * Returns an OrderData in every case. A network failure, a non-200 meta status or a
         * malformed body leaves order null, which isValid reports as invalid.
         */
        public OrderData loadOrder() {
            OrderData data = new OrderData();
            Map<String, String> params = new HashMap<String, String>();
            params.put("method", "order");
            // Example: onCreate passes a null Bundle, so forceRefresh is true and the server
            // receives needUpdateConsign=1. After a quantity change, the empty Bundle yields 0.
            params.put("needUpdateConsign", forceRefresh ? "1" : "0");
            // This call blocks, so it has to stay on the loader's background thread.
            String jsonString = ActivityUtils.postDataToServerRefreshToken(activity, "show.api?", params);
            try {
                JSONObject result = new JSONObject(jsonString);
                int status = result.getJSONObject("meta").getInt("status");
                if (status == 200) {
                    JSONObject response = result.getJSONObject("response");
                    Gson gson = new Gson();
                    try {
                        // Gson maps the order object onto YinOrder. The coupon fields below are
                        // read only after this step succeeds.
                        data.order = gson.fromJson(response.getJSONObject("order").toString(),
                                new TypeToken<YinOrder>() {
                                }.getType());
                        // If either coupon field is missing, the inner catch keeps the already
                        // parsed order, and the coupon values stay 0.
                        data.couponCodeNum = response.getInt("couponCodeNum");
                        data.couponStatus = response.getJSONObject("couponCodeValid").getInt("code");
                    } catch (Exception e) {
                        Log.e("OrderPayActivity", "error: " + e);
                    }
                }
            } catch (Exception e) {
                Log.e("OrderPayActivity", "error: " + e);
            }
            return data;
        }

        /**
         * Forces a load on every start rather than handing back an earlier result.
         */
        @Override
        protected void onStartLoading() {
            forceLoad();
        }

        @Override
        protected void onStopLoading() {
            cancelLoad();
        }

        public void deliverCanceled(OrderData data) {
            super.onCanceled(data);
        }

        @Override
        public void onCanceled(OrderData data) {
            deliverCanceled(data);
        }
    }

    /**
     * A null bundle selects a consignee refresh; see forceRefresh.
     */
    @Override
    public Loader<OrderData> onCreateLoader(int id, Bundle bundle) {
        return new OrderLoader(this, bundle == null);
    }

    public void onOrderLoaded(Loader<OrderData> loader, OrderData data) {
        // Destroying loader 0 first means the next initLoader call builds a new OrderLoader with
        // its own forceRefresh flag and loads again. Otherwise initLoader would reuse the existing
        // loader as it is.
        getSupportLoaderManager().destroyLoader(0);
        loadingView.setVisibility(View.GONE);
        orderData = data;
        if (OrderData.isValid(data)) {
            // productType must be set before bindOrder, which reads it to choose the delivery
            // layout.
            productType = data.getOrder().getFirstProduct().getProduct().getProductType();
            // The handlers fetch the order from these tags, so they always act on the latest valid
            // result.
            addButton.setTag(orderData);
            minusButton.setTag(orderData);
            payPriceText.setTag(orderData);
            bindOrder(data, true);
            if (!hasTracked) {
                ActivityUtils.trackEvent("inpin_orderreview_uv", null, ProductTypeUtils.getTrackName(productType));
                hasTracked = true;
            }
        } else {
            // The empty view is shown, and the cleared tags make the handlers ignore taps until an
            // order loads again.
            addButton.setTag(null);
            minusButton.setTag(null);
            payPriceText.setTag(null);
            bindOrder(null, false);
        }
    }

    private int productType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.lofterin_order_pay_layout);
        initViews();
        // Loader 0 starts with a null Bundle, so the first load asks for a consignee refresh. The
        // loading view shown in initViews stays up until onOrderLoaded hides it.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    /**
     * Reads the derate value from the coupon's JSON content. On a JSON parse error it returns an
     * empty string, so the label would read 减元.
     */
    private String getCouponDerate(OrderData data) {
        String couponCutoffStr = "";
        try {
            JSONObject couponObj = new JSONObject(data.getOrder().getCouponCode().getCoupon().getCouponContent());
            couponCutoffStr = couponObj.get("derate").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return couponCutoffStr;
    }

    /**
     * With hasData false, only the empty view is shown, and the other views keep whatever they
     * showed before.
     */
    private void bindOrder(OrderData data, boolean hasData) {
        if (!hasData) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        emptyView.setVisibility(View.GONE);
        YinOrder order = data.getOrder();
        // A status below 1 shows the available coupon count: couponCodeNum 3 gives 3张可用, and 0
        // gives an empty label. Otherwise the label shows the discount: a derate of 10 gives 减10元.
        if (data.couponStatus < 1) {
            couponCutoffText.setText(data.couponCodeNum > 0 ? data.couponCodeNum + "张可用" : "");
        } else {
            couponCutoffText.setText("减" + getCouponDerate(data) + "元");
        }
        YinOrderProduct orderProduct = order.getFirstProduct();
        if (orderProduct == null) {
            return;
        }
        ProductInfo productInfo = orderProduct.getProduct();
        if (productInfo == null) {
            return;
        }
        nameText.setText(order.getOrderName());
        productNumText.setText(orderProduct.getNum() + "");
        // The minus icon is grey at quantity 1, which matches the minus handler's refusal to go
        // below 1.
        minusButton.setImageResource(orderProduct.getNum() > 1 ? AppResources.DrawableRes.lofterin_tshirt_btn_cut
                : AppResources.DrawableRes.lofterin_order_minus_gray);
        originPriceText.setText(order.getOrderMiddlePrice() + "");
        finalPriceText.setText("¥" + order.getAmount());
        // Example: with delivery paid and a delivery price of 8, this gives (含8元快递费); otherwise it
        // shows 包邮.
        expressPriceText.setText(order.getIsPayDelivery() ? "(含" + order.getDeliveryPrice() + "元快递费)" : "(包邮)");

        // Delivery-type products hide the quantity stepper and use the solid bottom line. Other
        // types use the dashed line.
        if (ProductTypeUtils.isDeliveryType(productType)) {
            attrsText.setText(order.getOrderAttrsDesc());
            leftBottomLine.setVisibility(View.VISIBLE);
            rightBottomLine.setVisibility(View.GONE);
            productNumLayout.setVisibility(View.GONE);
        } else {
            attrsText.setText(order.getOrderAttrsDesc());
            leftBottomLine.setVisibility(View.GONE);
            rightBottomLine.setVisibility(View.VISIBLE);
        }

        addressNameText.setText(order.getReceiverName());
        addressPhoneText.setText(order.getReceiverPhone());
        addressDetailText.setText(buildAddress(order));

        //thumb
        GalleryListItem.ImageOptionsParams options = new GalleryListItem.ImageOptionsParams();
        options.cache = false;
        options.scaleType = ImageView.ScaleType.FIT_CENTER;
        options.width = DimenUtils.getPxSize(thumbnailSize);
        // The thumbnail request is square.
        options.height = options.width;
        options.imageView = thumbView;
        try {
            String thumbUrl = order.getFirstProduct().getYinProductContent().getThumbnail();
            // Prefers the thumbnail URL and falls back to the first image when that URL is null or
            // empty. A missing content object or an empty image list throws, and the catch leaves
            // url unset.
            options.url = TextUtils.isEmpty(thumbUrl) ?
                    order.getFirstProduct().getYinProductContent().getImages().get(0) : thumbUrl;
        } catch (Exception e) {
            // no image available, the thumbnail stays without url
        }
        new ImageLoader().load(options);

        // Real heights are known only after layout, so the resize waits for the next pre-draw
        // pass.
        infoLayout.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        // Removing itself first makes the resize run once per bindOrder call
                        // rather than on every frame.
                        infoLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                        int infoHeight = infoLayout.getHeight();
                        int nameHeight = nameText.getHeight();
                        int priceHeight = priceLayout.getHeight();
                        if (infoHeight < maxHeight) {
                            // Example: if 1dp is 2px, maxHeight is 221. With a name height of 40,
                            // a price height of 50 and 23dp as 46, centerHeight is 85, and
                            // attrsText gets 84 pixels to fill the rest of the block.
                            int centerHeight = maxHeight - nameHeight - priceHeight - DimenUtils.dipToPx(23);
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) attrsText
                                    .getLayoutParams();
                            params.height = centerHeight - 1;
                            attrsText.setLayoutParams(params);
                        }
                        // Returning false cancels this drawing pass, so the changed layout params
                        // are measured before anything is drawn.
                        return false;
                    }
                });
        // Requests a redraw so the pre-draw listener gets a pass to run in.
        infoLayout.invalidate();
        // The restriction hint appears only for spike products.
        restrictHintLayout.setVisibility(productInfo.getIsSpike() ? View.VISIBLE : View.GONE);
    }

    /**
     * Example: province A, city A市, district 其他 and street text S give A市S. The province is
     * dropped because the city already starts with it, and the district 其他 is dropped.
     */
    private String buildAddress(YinOrder order) {
        String address;
        String prov = order.getReceiverPro();
        String city = order.getReceiverCity();
        String district = order.getReceiverReg();
        String prefix = city.startsWith(prov) ? "" : prov;
        String suffix = district.equals("其他") ? "" : district;
        address = prefix + city + suffix;

        address += order.getReceiverAddress();

        return address;
    }

    /**
     * Finds all views and attaches the handlers once. The order-dependent views are filled later
     * by bindOrder.
     */
    private void initViews() {
        loadingView = findViewById(AppResources.IdRes.loading_view);
        loadingView.setVisibility(View.VISIBLE);
        backIcon = findViewById(AppResources.IdRes.back_icon);
        emptyView = findViewById(AppResources.IdRes.empty_layer);
        navBar = findViewById(AppResources.IdRes.order_nav_bar);
        navBar.setBackgroundColor(getResources().getColor(AppResources.ColorRes.lofterin_white_opacity));
        titleText = findViewById(AppResources.IdRes.nav_bar_title);
        titleText.setText("确认订单");
        scrollView = findViewById(AppResources.IdRes.order_scrollview);

        addressLayout = findViewById(AppResources.IdRes.current_address_layout);

        thumbView = findViewById(AppResources.IdRes.order_thumb);
        infoLayout = findViewById(AppResources.IdRes.order_info_layout);
        nameText = findViewById(AppResources.IdRes.order_name);
        attrsText = findViewById(AppResources.IdRes.order_attrs);
        priceLayout = findViewById(AppResources.IdRes.order_price_layout);
        originPriceText = findViewById(AppResources.IdRes.order_price_origin);
        expressPriceText = findViewById(AppResources.IdRes.order_price_express);
        couponLine = findViewById(AppResources.IdRes.order_coupon_line);
        couponCutoffText = findViewById(AppResources.IdRes.order_coupon_cutoff);
        finalPriceText = findViewById(AppResources.IdRes.order_price_final);
        payPriceText = findViewById(AppResources.IdRes.order_price_pay);

        productNumLayout = findViewById(AppResources.IdRes.product_num_layout);
        minusButton = findViewById(AppResources.IdRes.product_number_minus);
        addButton = findViewById(AppResources.IdRes.product_number_add);
        productNumText = findViewById(AppResources.IdRes.product_number_result);

        addressNameText = findViewById(AppResources.IdRes.tv_address_name);
        addressPhoneText = findViewById(AppResources.IdRes.tv_address_phone);
        addressDetailText = findViewById(AppResources.IdRes.tv_address_detail);

        leftBottomLine = findViewById(AppResources.IdRes.left_bottom_solid_line);
        rightBottomLine = findViewById(AppResources.IdRes.right_bottom_dash_line);

        alipayLayout = findViewById(AppResources.IdRes.zhifubao_layout);
        weixinLayout = findViewById(AppResources.IdRes.weixin_layout);
        alipaySelected = findViewById(AppResources.IdRes.zhifubao_sel);
        weixinSelected = findViewById(AppResources.IdRes.wexin_sel);

        // The chosen payment channel is kept only as these two views' visibility. SubmitOrderTask
        // reads it to pick payType 0 for the first channel and 1 for the second.
        alipaySelected.setVisibility(View.VISIBLE);
        weixinSelected.setVisibility(View.GONE);

        alipayLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alipaySelected.setVisibility(View.VISIBLE);
                weixinSelected.setVisibility(View.GONE);
            }
        });

        weixinLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alipaySelected.setVisibility(View.GONE);
                weixinSelected.setVisibility(View.VISIBLE);
            }
        });
        // When the second channel is disabled its row is hidden, so the default first selection
        // cannot be changed.
        weixinLayout.setVisibility(AppConfig.getInstance().isWeixinPayEnabled() ? View.VISIBLE : View.GONE);
        restrictHintLayout = findViewById(AppResources.IdRes.restrict_hint_layout);

        backIcon.setOnClickListener(new View.OnClickListener() { // back button

                    @Override
                    public void onClick(View v) {
                        OrderPayActivity.this.onBackPressed();
                    }
                }

        );

        // Request code 0 is shared with the coupon screen. onActivityResult ignores the code and
        // reloads on any OK result.
        addressLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityUtils.trackEvent("inpin_orderreview_addressclick");
                Intent intent = new Intent(OrderPayActivity.this, AddressManageActivity.class);
                startActivityForResult(intent, 0);
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null tag means no valid order is loaded.
                OrderData orderData = (OrderData) v.getTag();
                if (orderData == null)
                    return;
                final YinOrderProduct orderProduct = orderData.getOrder().getFirstProduct();
                if (orderProduct == null) {
                    return;
                }
                // A busy permit drops the tap. The third listener passed to ApiRequest releases
                // it.
                if (submitLock.tryAcquire()) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("method", "updateProductNum");
                    params.put("productId", orderProduct.getProductId() + "");
                    // Sends the target count, not a change: at quantity 2 the request asks for 3.
                    params.put("productNum", String.valueOf(orderProduct.getNum() + 1));
                    requestTask = new ApiRequest(OrderPayActivity.this, "update.api?",
                            params, null, null, new ApiRequest.ApiResponseListener() {
                        @Override
                        public void onResponse(JSONObject responseJson) {
                            // The local count and label update first. Then loader 0 reloads with
                            // an empty Bundle, so the server returns fresh prices without a
                            // consignee refresh.
                            orderProduct.setNum(orderProduct.getNum() + 1);
                            minusButton.setImageResource(AppResources.DrawableRes.lofterin_tshirt_btn_cut);
                            productNumText.setText(orderProduct.getNum() + "");
                            getSupportLoaderManager().initLoader(0, new Bundle(), OrderPayActivity.this);
                        }
                    }, new ApiRequest.ApiResponseListener() {

                        @Override
                        public void onResponse(JSONObject responseJson) {
                            ActivityUtils.showToastWithIcon(OrderPayActivity.this, "增加商品套数出错", false);
                        }
                    }, new ApiRequest.ApiResponseListener() {

                        @Override
                        public void onResponse(JSONObject responseJson) {
                            submitLock.release();
                        }
                    }
                    );
                    requestTask.execute();
                }
            }
        });

        minusButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OrderData orderData = (OrderData) v.getTag();
                if (orderData == null)
                    return;
                final YinOrderProduct orderProduct = orderData.getOrder().getFirstProduct();
                if (orderProduct == null) {
                    return;
                }

                // This handler never lowers the quantity below 1. At 1 the tap does nothing and no
                // permit is taken.
                if (orderProduct.getNum() == 1) // no action
                    return;
                if (submitLock.tryAcquire()) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("method", "updateProductNum");
                    params.put("productId", orderProduct.getProductId() + "");
                    // Example: at quantity 3 the request asks for 2.
                    params.put("productNum", String.valueOf(orderProduct.getNum() - 1));
                    requestTask = new ApiRequest(OrderPayActivity.this, "update.api?",
                            params, null, null, new ApiRequest.ApiResponseListener() {

                        @Override
                        public void onResponse(JSONObject responseJson) {
                            orderProduct.setNum(orderProduct.getNum() - 1);
                            productNumText.setText(orderProduct.getNum() + "");
                            // Reaching 1 greys the icon, as bindOrder does.
                            if (orderProduct.getNum() == 1)
                                minusButton.setImageResource(AppResources.DrawableRes.lofterin_order_minus_gray);
                            getSupportLoaderManager().initLoader(0, new Bundle(), OrderPayActivity.this);
                        }
                    },
                            new ApiRequest.ApiResponseListener() {

                                @Override
                                public void onResponse(JSONObject responseJson) {
                                    ActivityUtils.showToastWithIcon(OrderPayActivity.this, "减少商品套数出错", false);
                                }

                            }, new ApiRequest.ApiResponseListener() {

                                @Override
                                public void onResponse(JSONObject responseJson) {
                                    submitLock.release();
                                }
                            }
                    );
                    requestTask.execute();
                }
            }
        });

        payPriceText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The click is tracked before the tag check, so taps made with no loaded order are
                // counted too.
                ActivityUtils.trackEvent("inpin_orderreview_payclick");
                OrderData orderData = (OrderData) v.getTag();
                if (orderData == null)
                    return;
                final YinOrderProduct orderProduct = orderData.getOrder().getFirstProduct();
                if (orderProduct == null) {
                    return;
                }
                if (submitLock.tryAcquire()) {
                    // Checks first that the chosen channel's app is installed. If it is missing,
                    // the permit is returned at once because no task will run.
                    if ((weixinSelected.getVisibility() == View.VISIBLE && !PayUtils.isWeixinInstalled())) {
                        ActivityUtils.showToastWithIcon(OrderPayActivity.this, "请安装最新版微信", false);
                        submitLock.release();
                    } else if (PayUtils.getPayingOrder() == null) {
                        // SubmitOrderTask releases the permit in onPostExecute.
                        new SubmitOrderTask().execute();
                    } else {
                        // A payment is still under way: no task will release the permit.
                        submitLock.release();
                    }
                }
            }
        });

        couponLine.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityUtils.trackEvent("inpin_orderreview_couponclick");
                Intent intent = new Intent(OrderPayActivity.this, CouponSelectActivity.class);
                // Mode 1 is passed to the coupon picker. Its result comes back through
                // onActivityResult with request code 0.
                intent.putExtra("Mode", 1);
                startActivityForResult(intent, 0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK) {
            // A null Bundle makes the new loader ask for a consignee refresh. onOrderLoaded has
            // already destroyed the previous loader, so this starts a fresh load.
            getSupportLoaderManager().initLoader(0, null, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Submits the current order on a background thread and passes a successful response to
     * PayUtils.startPay. Its fields are set when the task is built on the main thread, so the
     * order, product and payment channel are fixed at the tap, before doInBackground runs.
     */
    private class SubmitOrderTask extends AsyncTask<Object, Object, Object> {

        private Map<String, String> params = new HashMap<String, String>();
        private String responseJson = null;
        private int status = 0;
        private JSONObject root = null, response = null;
        /**
         * orderData holds a valid order here, because the pay handler builds the task only after
         * its tag check has passed.
         */
        private YinOrder order = orderData.getOrder();
        private YinOrderProduct orderProduct = order.getFirstProduct();
        private ProductInfo productInfo = orderProduct.getProduct();
        /**
         * 0 when the first channel's mark is visible, 1 otherwise.
         */
        private int payType = alipaySelected.getVisibility() == View.VISIBLE ? 0 : 1;

        public SubmitOrderTask() {
        }

        public void showDialog(final String content, final String leftText, final String rightText) {
            // showDialog is called from the background thread, so the dialog is built on the main
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final ConfirmDialog dialog = new ConfirmDialog(OrderPayActivity.this, null, content, leftText, rightText);
                    dialog.setButtons(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Only a "离开" or "放弃定制" button leaves the screen and sends the
                            // com.quarorix.in.pay broadcast. Other labels just dismiss.
                            if (isLeaveOrAbandon(leftText)) {
                                OrderPayActivity.this.onBackPressed();
                                Intent intent = new Intent("com.quarorix.in.pay");
                                OrderPayActivity.this.sendBroadcast(intent);
                            }
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            if (isLeaveOrAbandon(rightText)) {
                                OrderPayActivity.this.onBackPressed();
                                Intent intent = new Intent("com.quarorix.in.pay");
                                OrderPayActivity.this.sendBroadcast(intent);
                            }
                        }
                    });
                }
            });
        }

        private boolean isLeaveOrAbandon(String text) {
            // The label must match exactly. The labels come from handleSpikeCode.
            return "离开".equals(text) || "放弃定制".equals(text);
        }

        /**
         * Handles codes -7 to -4 and returns true, so submitOrder stops before paying. Any other
         * code returns false and falls through to the coupon check and payment. Example: -4 offers
         * 等等再试, which only dismisses, and 放弃定制, which leaves the screen.
         */
        private boolean handleSpikeCode(int code, String content) {
            boolean isHandled = false;
            switch (code) {
                case -7: {
                    ActivityUtils.showToastWithIcon(OrderPayActivity.this, "该商品未开始售卖", false);
                    isHandled = true;
                    break;
                }
                case -6: {
                    showDialog(content, "知道了", null);
                    isHandled = true;
                    break;
                }
                case -5: {
                    showDialog(content, "离开", null);
                    isHandled = true;
                    break;
                }
                case -4: {
                    showDialog(content, "等等再试", "放弃定制");
                    isHandled = true;
                    break;
                }
            }
            return isHandled;
        }

        /**
         * Runs on the background thread. With a 200 meta status, response code -1 clears the
         * chosen coupon and reloads the order, and other codes not consumed by handleSpikeCode
         * start payment. A non-200 status shows a network error toast.
         */
        private void submitOrder() {
            params.put("method", "submitOrder");
            params.put("payType", "" + payType);

            responseJson = ActivityUtils.postDataToServerRefreshToken(OrderPayActivity.this,
                    "update.api?", params);
            try {
                root = new JSONObject(responseJson);
                status = root.getJSONObject("meta").getInt("status");
                if (status == 200) {
                    response = root.getJSONObject("response");
                    final int code = response.getInt("code");
                    final String content = response.getString("msg");
                    // Spike codes are checked only for spike products.
                    if (productInfo.getIsSpike() && handleSpikeCode(code, content)) {
                        return;
                    }
                    if (code == -1) {
                        ActivityUtils.showToastWithIcon(OrderPayActivity.this, "您选择的优惠券不适用于当前订单，请重新选择", false);

                        // params is reused, so it is cleared to drop the submitOrder keys before
                        // selecting codeId -1.
                        params.clear();
                        params.put("method", "selectCoupon");
                        params.put("codeId", "-1");
                        responseJson = ActivityUtils.postDataToServerRefreshToken(OrderPayActivity.this,
                                "update.api?", params);
                        try {
                            JSONObject result = new JSONObject(responseJson);
                            status = result.getJSONObject("meta").getInt("status");
                        } catch (Exception e) {
                            Log.e("OrderPayActivity", "error clear coupon: " + e);
                        }
                        if (status == 200) {
                            // The reload is posted to the main thread because LoaderManager calls
                            // belong there. The null Bundle asks for a consignee refresh.
                            runOnUiThread(() -> getSupportLoaderManager().initLoader(0, null, OrderPayActivity.this));
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // startPay receives the whole root JSON and the payType fixed when
                                // the task was built.
                                PayUtils.startPay(OrderPayActivity.this, root, payType);
                            }
                        });
                    }
                } else {
                    ActivityUtils.showToastWithIcon(OrderPayActivity.this, "网络错误", false);
                }
            } catch (Exception e) {
                Log.e("OrderPayActivity", "error submit order: " + e);
            }
        }

        @Override
        protected Object doInBackground(Object... params) {
            submitOrder();
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Returning the permit here, on the main thread after doInBackground, covers every
            // path through submitOrder, including the early return and the caught exceptions.
            submitLock.release();
            super.onPostExecute(result);
        }
    }
}
