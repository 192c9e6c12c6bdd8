/*
 * Tests OrderPayActivity, which loads a draft order from the server, shows its price, coupon and
 * address, and pays it, against a server seeded by ShopSeed and ShopServer. start() builds the
 * screen and waits for its loading view to hide. pay() taps the pay button and waits for the next
 * toast or a newly shown dialog. post() calls the app's own
 * ActivityUtils.postDataToServerRefreshToken, so a test can change server state (select a coupon,
 * add an address) before handing the screen a result. The weixinPay property and PaymentService
 * are cleared after each test.
 */
package com.quarorix.in.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarorix.in.R;
import com.quarorix.in.util.ActivityUtils;
import com.quarorix.in.util.PayUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import standin.PaymentService;
import standin.ShopSeed;
import standin.ShopServer;
import standin.StandInServer;
import testsupport.Settings;
import testsupport.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderPayActivityTest {

    /**
     * Base address of the started server, needed to build the thumbnail url placed in the draft's
     * JSON.
     */
    private String base;
    private OrderPayActivity activity;

    @Before
    public void setUp() throws Exception {
        base = StandInServer.start();
        Settings.pointAt(base);
        ShopServer.reset();
    }

    @After
    public void tearDown() {
        PaymentService.reset();
        System.clearProperty("quarorix.weixinPay");
    }

    /** Starts the screen and waits for the order to load. */
    private void start() {
        activity = Robolectric.buildActivity(OrderPayActivity.class).setup().get();
        Ui.idleUntil(() -> activity.findViewById(R.id.loading_view).getVisibility() == View.GONE);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void post(String method, String key, String value) {
        // The method entry names the server action, and the one other pair is its argument, such
        // as selectCoupon with codeId.
        Map<String, String> params = new HashMap<>();
        params.put("method", method);
        params.put(key, value);
        ActivityUtils.postDataToServerRefreshToken(null, "update.api?", params);
    }

    /** Taps pay and waits for the toast or dialog it gives. */
    private void pay() {
        // The dialog showing before the tap is saved, so only a dialog opened by this tap ends the
        // wait. Resetting toasts does the same for toasts.
        Dialog before = ShadowDialog.getLatestDialog();
        ShadowToast.reset();
        activity.findViewById(R.id.order_price_pay).performClick();
        Ui.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null || ShadowDialog.getLatestDialog() != before);
    }

    @Test
    public void showsTheOrderAndPaysUnpaid() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8x8 PNG is served as the thumbnail, so the image load has real bytes to decode.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        StandInServer.putFile("thumb.png", png.toByteArray());
        // 5800 shows as 58.00 and 1000 as the 10.00 express fee. The final price is 5800 + 1000 =
        // 6800, shown as ¥68.00, so these amounts are in hundredths.
        ShopSeed.draft(2, false, 5800, 1000, "{\"thumbnail\":\"" + base + "/files/thumb.png\"}");
        ShopServer.addCoupon("减5元", "{\"derate\":5}", System.currentTimeMillis() + 3600000);
        start();

        assertEquals("台历", text(R.id.order_name));
        assertEquals("2019年1月起", text(R.id.order_attrs));
        assertEquals("58.00", text(R.id.order_price_origin));
        assertEquals("(含10.00元快递费)", text(R.id.order_price_express));
        assertEquals("¥68.00", text(R.id.order_price_final));
        // With one unexpired coupon that is not yet selected, the coupon line shows the count of
        // usable coupons instead of a discount.
        assertEquals("1张可用", text(R.id.order_coupon_cutoff));
        assertEquals("张三", text(R.id.tv_address_name));
        assertEquals("13800000000", text(R.id.tv_address_phone));
        assertEquals("浙江杭州市西湖区文三路1号", text(R.id.tv_address_detail));
        assertEquals(View.GONE, activity.findViewById(R.id.restrict_hint_layout).getVisibility());
        Ui.idleUntil(() -> ((ImageView) activity.findViewById(R.id.order_thumb)).getDrawable() != null);

        // No PaymentService answer is set, so the payment ends in the failure toast.
        pay();
        Ui.idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void noOrderShowsTheEmptyView() {
        ShopSeed.draft(2, false, 5800, 0, "{}");
        start();
        ShopSeed.draft(-1, false, 0, 0, null); // the order is gone when it reloads
        // Calling onActivityResult directly starts the reload, which finds no draft and shows the
        // empty layer.
        activity.onActivityResult(0, Activity.RESULT_OK, null);
        Ui.idleUntil(() -> activity.findViewById(R.id.empty_layer).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.order_price_pay).performClick(); // ignored: nothing to pay
    }

    @Test
    public void quantityGoesThroughTheServerOneRequestAtATimeNeverBelowOne() {
        ShopSeed.draft(2, false, 5800, 0, "{}");
        start();
        // A non-null PayUtils.payingOrder makes the screen treat a payment as under way, so the
        // pay tap below does nothing. The field is set back to null before the quantity taps.
        ReflectionHelpers.setStaticField(PayUtils.class, "payingOrder", new JSONObject());
        activity.findViewById(R.id.order_price_pay).performClick(); // a payment under way: ignored
        ReflectionHelpers.setStaticField(PayUtils.class, "payingOrder", null);
        // Minus at quantity 1 changes nothing. The two adds go back to back, and the second is
        // dropped while the first request is in flight, so the quantity ends at 2 and the price at
        // 2 × 58.00 = 116.00.
        activity.findViewById(R.id.product_number_minus).performClick();
        activity.findViewById(R.id.product_number_add).performClick();
        activity.findViewById(R.id.product_number_add).performClick();
        Ui.idleUntil(() -> text(R.id.order_price_origin).equals("116.00"));
        assertEquals("2", text(R.id.product_number_result));
        assertEquals(2, ShopSeed.draftNum());

        activity.findViewById(R.id.product_number_minus).performClick();
        Ui.idleUntil(() -> text(R.id.order_price_origin).equals("58.00"));
        // Minus at 1 again leaves the quantity at 1, both on screen and on the server.
        activity.findViewById(R.id.product_number_minus).performClick();
        Ui.idleUntil(() -> true);
        assertEquals("1", text(R.id.product_number_result));
        assertEquals(1, ShopSeed.draftNum());
    }

    @Test
    public void couponAndAddressScreensReloadTheOrderOnOk() throws Exception {
        ShopSeed.draft(2, false, 5800, 0, "{}");
        long code = ShopServer.addCoupon("减5元", "{\"derate\":5}", System.currentTimeMillis() + 3600000);
        start();

        activity.findViewById(R.id.order_coupon_line).performClick();
        Intent coupons = shadowOf(activity).getNextStartedActivity();
        assertEquals(CouponSelectActivity.class.getName(), coupons.getComponent().getClassName());
        // Mode 1 opens the list in its selecting form, the same mode the coupon screen's own tests
        // use for confirming.
        assertEquals(1, coupons.getIntExtra("Mode", 0));
        // The selection is made straight on the server, then RESULT_OK makes the screen reload.
        // The reloaded coupon gives 58.00 − 5.00 = ¥53.00.
        post("selectCoupon", "codeId", "" + code);
        shadowOf(activity).receiveResult(coupons, Activity.RESULT_OK, null);
        Ui.idleUntil(() -> text(R.id.order_coupon_cutoff).equals("减5元"));
        assertEquals("¥53.00", text(R.id.order_price_final));

        activity.findViewById(R.id.current_address_layout).performClick();
        Intent addresses = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddressManageActivity.class.getName(), addresses.getComponent().getClassName());
        Map<String, String> address = new HashMap<>();
        address.put("method", "addAddress");
        address.put("receiverName", "李四");
        address.put("receiverPhone", "13900000000");
        address.put("receiverPro", "北京");
        address.put("receiverCity", "北京市");
        address.put("receiverReg", "其他");
        address.put("receiverAddress", "长安街1号");
        // The address is added on the server first, so the reload triggered by RESULT_OK shows it
        // as the current address.
        ActivityUtils.postDataToServerRefreshToken(null, "update.api?", address);
        shadowOf(activity).receiveResult(addresses, Activity.RESULT_OK, null);
        Ui.idleUntil(() -> text(R.id.tv_address_name).equals("李四"));
        assertEquals("北京市长安街1号", text(R.id.tv_address_detail));
    }

    @Test
    public void weixinRowFollowsTheConfigAndNeedsWeixinInstalled() {
        ShopSeed.draft(2, false, 5800, 0, "{}");
        // With the property set to false, the WeChat row is hidden; once it is cleared and the
        // screen restarted, the row shows again.
        System.setProperty("quarorix.weixinPay", "false");
        start();
        assertEquals(View.GONE, activity.findViewById(R.id.weixin_layout).getVisibility());

        System.clearProperty("quarorix.weixinPay");
        start();
        activity.findViewById(R.id.weixin_layout).performClick();
        // Tapping the weixin row hides zhifubao_sel, so the next payment uses WeChat.
        assertEquals(View.GONE, activity.findViewById(R.id.zhifubao_sel).getVisibility());
        pay();
        // No WeChat app is installed under Robolectric, so paying gives the install toast.
        assertEquals("请安装最新版微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expiredCouponIsClearedAndTheOrderReloaded() throws Exception {
        ShopSeed.draft(2, false, 5800, 0, "{}");
        // An expiry 1.5 seconds ahead, with the 1.6-second sleep below, makes the coupon expire
        // between loading and paying.
        long code = ShopServer.addCoupon("减5元", "{\"derate\":5}", System.currentTimeMillis() + 1500);
        post("selectCoupon", "codeId", "" + code);
        start();
        assertEquals("减5元", text(R.id.order_coupon_cutoff));
        Thread.sleep(1600);
        pay();
        // The server refuses the expired coupon. The screen then clears it and reloads, and the
        // price goes back to ¥58.00.
        assertEquals("您选择的优惠券不适用于当前订单，请重新选择", ShadowToast.getTextOfLatestToast());
        Ui.idleUntil(() -> text(R.id.order_coupon_cutoff).isEmpty());
        assertEquals("¥58.00", text(R.id.order_price_final));
    }

    /** Checks the dialog's texts, taps the button with the text and tells whether the screen left. */
    private boolean answerDialog(String message, String left, String right, String tap) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(R.id.confirm_message)).getText().toString());
        TextView leftButton = dialog.findViewById(R.id.confirm_left);
        TextView rightButton = dialog.findViewById(R.id.confirm_right);
        assertEquals(left, leftButton.getText().toString());
        // A null right text means the dialog must hide its right button.
        assertEquals(right == null ? View.GONE : View.VISIBLE, rightButton.getVisibility());
        (tap.equals(left) ? leftButton : rightButton).performClick();
        // Read right after the click, so a finishing screen shows that the tapped button left the
        // flow.
        return activity.isFinishing();
    }

    /** Spike codes -7 to -4 from the shop's state: their toast or dialog; leaving closes the flow. */
    @Test
    public void spikeCodesGiveTheirToastOrDialog() {
        // A spike draft (second argument true) shows the restriction hint. A start time one minute
        // ahead gives the first payment the not-yet-on-sale toast.
        ShopSeed.draft(2, true, 100, 0, "{}");
        ShopSeed.spike(System.currentTimeMillis() + 60000, 1, 0);
        start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.restrict_hint_layout).getVisibility());
        pay();
        assertEquals("该商品未开始售卖", ShadowToast.getTextOfLatestToast());

        // With spike(0, 1, 1), the next two payments get the waiting dialog. Waiting keeps the
        // screen, while giving up finishes it and sends the com.quarorix.in.pay broadcast.
        ShopSeed.spike(0, 1, 1);
        pay();
        assertFalse(answerDialog("商品已被抢光，还有人未付款，等等再试", "等等再试", "放弃定制", "等等再试"));
        pay();
        assertTrue(answerDialog("商品已被抢光，还有人未付款，等等再试", "等等再试", "放弃定制", "放弃定制"));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(intent -> "com.quarorix.in.pay".equals(intent.getAction())));

        // spike(0, 0, 0) gives the sold-out dialog, which has only a leave button. A new screen is
        // started because the last one finished.
        ShopSeed.spike(0, 0, 0);
        start();
        pay();
        assertTrue(answerDialog("商品已售罄", "离开", null, "离开"));

        // With spike(0, 1, 0), the first payment goes ahead and fails at PaymentService. The
        // second gets the one-per-person dialog, whose only button keeps the screen.
        ShopSeed.spike(0, 1, 0);
        start();
        pay();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        pay();
        assertFalse(answerDialog("秒杀商品每人限购一件", "知道了", null, "知道了"));
    }
}
