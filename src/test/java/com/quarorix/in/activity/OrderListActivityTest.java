/*
 * Exercises the rows of OrderListActivity against a server seeded through ShopSeed. PaymentService
 * answers payment attempts and is reset after each test. ShopSeed.order seeds an order from a
 * leading number, a spike flag, a status code and a creation time, and returns its id. row(id)
 * waits until that order's row is laid out, and the tall h3000dp qualifier lets all seeded rows be
 * laid out at once. Tests click row and dialog buttons, then wait with Ui.idleUntil for a row, a
 * toast or the seeded status to change.
 */
package com.quarorix.in.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quarorix.in.R;
import com.quarorix.in.entity.YinOrder;
import com.quarorix.in.view.OrderListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import standin.PaymentService;
import standin.ShopSeed;
import standin.StandInServer;
import testsupport.Settings;
import testsupport.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class OrderListActivityTest {

    /**
     * Set again by every start(), since the status-check test opens a fresh screen for each table
     * line.
     */
    private OrderListActivity activity;

    @Before
    public void setUp() throws Exception {
        Settings.pointAt(StandInServer.start());
    }

    @After
    public void tearDown() {
        PaymentService.reset();
    }

    private void start() {
        // setup() runs the screen through resume, where the first list load begins. Rows arrive
        // later, so callers find them through row().
        activity = Robolectric.buildActivity(OrderListActivity.class).setup().get();
    }

    /** The row of the order, once it is shown. */
    private View row(long id) {
        RecyclerView list = activity.findViewById(R.id.order_list);
        // A one-slot array carries the match out of the lambda, which can only capture effectively
        // final locals.
        View[] found = new View[1];
        Ui.idleUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                // Rows are matched by the text of their order_id view, so a row must show the id
                // as plain decimal text.
                if (text(child, R.id.order_id).equals("" + id)) {
                    found[0] = child;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void clickDialog(int id) {
        // Acts on the most recently shown dialog, so it must follow the click that opened that
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    @Test
    public void confirmingReceiptMarksTheOrderDelivered() throws Exception {
        // Status 3 binds as shipped, with the confirm-receipt action on btn3.
        long id = ShopSeed.order(2, false, 3, System.currentTimeMillis());
        start();
        View row = row(id);
        assertEquals("已发货", text(row, R.id.order_state_name));
        assertEquals("确认收货", text(row, R.id.btn3));

        row.findViewById(R.id.btn3).performClick();
        // confirm_left agrees in this dialog. The server then holds status 4, and the row rebinds
        // to the finished state with a buy-again action on btn3.
        clickDialog(R.id.confirm_left);
        Ui.idleUntil(() -> text(row(id), R.id.order_state_name).equals("交易成功"));
        assertEquals("再次购买", text(row(id), R.id.btn3));
        assertEquals(4, ShopSeed.status(id));

        // an order without a product line still gets its row
        RecyclerView list = activity.findViewById(R.id.order_list);
        list.setAdapter(new OrderListAdapter(activity, R.layout.lofterin_order_list_item, Collections.singletonList(new YinOrder())));
        // Waiting for exactly one child shows that binding a bare YinOrder laid out a row rather
        // than throwing.
        Ui.idleUntil(() -> list.getChildCount() == 1);
    }

    /** What the row shows of its status: texts, "+" for a shown layout, "-" for a hidden view. */
    private static String shown(View row) {
        StringBuilder shown = new StringBuilder(text(row, R.id.order_state_name));
        for (int id : new int[]{R.id.order_remain_time_layout, R.id.order_bottom_layout, R.id.btn1, R.id.btn2, R.id.btn3,
                R.id.order_attrs, R.id.order_size_num_layout}) {
            View view = row.findViewById(id);
            // isShown also checks every ancestor, so a button inside a hidden bottom layout counts
            // as "-" even if it is itself VISIBLE.
            shown.append(!view.isShown() ? "|-" : view instanceof TextView ? "|" + text(row, id) : "|+");
        }
        return shown.toString();
    }

    @Test
    public void eachStatusAndTypeBindsItsStateCountdownAndButtons() throws Exception {
        long now = System.currentTimeMillis();
        // These feed the countdown checks below. An order 90 minutes old shows 22 hours left, and
        // a spike order 10 seconds old shows 9 minutes. A spike order 11 minutes old shows zero
        // rather than a negative time.
        long unpaid = ShopSeed.order(2, false, 0, now - 90 * 60000);
        long spike = ShopSeed.order(2, true, 0, now - 10000);
        long spikeLate = ShopSeed.order(2, true, 0, now - 11 * 60000);
        long paid = ShopSeed.order(2, false, 1, now);
        long making = ShopSeed.order(3, false, 2, now);
        long shipped = ShopSeed.order(2, false, 3, now);
        long done = ShopSeed.order(2, false, 4, now);
        long cancelled = ShopSeed.order(2, false, -100, now);
        start();

        // An unpaid row shows the countdown layout and the pay button, while the bottom bar and
        // its three buttons are hidden.
        assertEquals("待支付|+|-|-|-|-|M码x2|-", shown(row(unpaid)));
        assertEquals("支付订单", text(row(unpaid), R.id.order_pay_btn));
        assertTrue(text(row(unpaid), R.id.order_remain_time).startsWith("剩余付款时间22小时"));
        assertTrue(text(row(spike), R.id.order_remain_time).startsWith("剩余付款时间9分钟"));
        assertEquals("剩余付款时间0分0秒", text(row(spikeLate), R.id.order_remain_time));
        assertEquals("已支付|-|+|-|-|联系客服|M码x2|-", shown(row(paid)));
        // This order's row hides the attrs line and shows the size-and-count layout instead,
        // unlike the other rows.
        assertEquals("制作中|-|+|-|-|联系客服|-|+", shown(row(making)));
        assertEquals("已发货|-|+|联系客服|查看物流|确认收货|M码x2|-", shown(row(shipped)));
        assertEquals("交易成功|-|+|删除订单|联系客服|再次购买|M码x2|-", shown(row(done)));
        assertEquals("交易取消|-|+|删除订单|联系客服|再次购买|M码x2|-", shown(row(cancelled)));
    }

    private void pay(long id, int payTypeRow) {
        // The pay button opens a chooser dialog with one row per payment type, and the id picks
        // which row is tapped.
        row(id).findViewById(R.id.order_pay_btn).performClick();
        clickDialog(payTypeRow);
    }

    @Test
    public void paymentLeftUnpaidToastsFailure() throws Exception {
        long id = ShopSeed.order(2, false, 0, System.currentTimeMillis());
        start();
        pay(id, R.id.pay_type_alipay);
        // With no answer set on PaymentService, the Alipay attempt ends in the failure toast and
        // the seeded status stays 0.
        Ui.idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ShopSeed.status(id));

        // WeChat not installed: the chooser stays open.
        pay(id, R.id.pay_type_weixin);
        Ui.idleUntil(() -> "请安装最新版微信".equals(ShadowToast.getTextOfLatestToast()));
        // The chooser stays showing after the WeChat failure, so the same dialog could still be
        // used.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void paidPaymentMarksTheRowPaid() throws Exception {
        long id = ShopSeed.order(2, false, 0, System.currentTimeMillis());
        // The answer is set before start() so that the first payment attempt already sees it.
        PaymentService.answer(PaymentService.PAID, true);
        start();
        pay(id, R.id.pay_type_alipay);
        Ui.idleUntil(() -> "购买成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已支付", text(row(id), R.id.order_state_name));
        assertEquals(1, ShopSeed.status(id));
    }

    /** The status check's table: the payment app's code and the server's status give the outcome. */
    @Test
    public void statusCheckTurnsPayCodeAndRemoteStatusIntoOneOutcome() throws Exception {
        // Each line holds the payment app's code, the boolean passed to PaymentService.answer, the
        // expected toast (or "timeout" for the timeout dialog), and the state name the row shows
        // afterwards. Every line leaves the order unpaid.
        Object[][] table = {
                {PaymentService.PAID, false, "timeout", "待支付"},
                {PaymentService.ERROR, false, "支付失败", "待支付"},
                {PaymentService.ERROR, true, "服务器开小差了", "待支付"},
                {PaymentService.UNKNOWN, false, "timeout", "待支付"},
                {PaymentService.UNKNOWN, true, "购买成功", "待支付"},
        };
        for (Object[] line : table) {
            long id = ShopSeed.order(2, false, 0, System.currentTimeMillis());
            start();
            PaymentService.answer((Integer) line[0], (Boolean) line[1]);
            // Clearing toasts keeps an earlier line's toast from ending this line's wait at once.
            ShadowToast.reset();
            pay(id, R.id.pay_type_alipay);
            // Saved so that the timeout case waits for a newer dialog than the payment chooser.
            Dialog chooser = ShadowDialog.getLatestDialog();
            if (line[2].equals("timeout")) {
                Ui.idleUntil(() -> ShadowDialog.getLatestDialog() != chooser);
                assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.confirm_message)
                        .startsWith("支付结果获取超时"));
            } else {
                Ui.idleUntil(() -> line[2].equals(ShadowToast.getTextOfLatestToast()));
            }
            assertEquals(line[3], text(row(id), R.id.order_state_name));
        }
    }

    @Test
    public void contactTrackingRebuyAndDeleteTakeTheirOrder() throws Exception {
        long shipped = ShopSeed.order(2, false, 3, System.currentTimeMillis());
        long done = ShopSeed.order(2, false, 4, System.currentTimeMillis());
        start();
        // On a shipped row btn2 opens tracking, and the started intent's url extra ends with SF
        // and the order id.
        row(shipped).findViewById(R.id.btn2).performClick();
        assertEquals("http://m.kuaidi100.com/result.jsp?nu=SF" + shipped,
                shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        // On a finished row btn2 opens the contact page in QuarorixInBrowserActivity, with the
        // order id as the url's query value.
        row(done).findViewById(R.id.btn2).performClick();
        Intent contact = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuarorixInBrowserActivity.class.getName(), contact.getComponent().getClassName());
        assertEquals("http://www.shop.example/photo/contact?orderId=" + done, contact.getStringExtra("url"));

        // While the delete dialog holds the lock, rebuy is dropped; cancelling gives the lock back.
        row(done).findViewById(R.id.btn1).performClick();
        row(done).findViewById(R.id.btn3).performClick();
        clickDialog(R.id.confirm_right);
        // A condition that is already true drains pending work once, so a rebuy start that had
        // been queued would be seen by the null check.
        Ui.idleUntil(() -> true);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        row(done).findViewById(R.id.btn3).performClick();
        // Rebuy goes through the server before it starts the pay screen. peek waits without taking
        // the intent off the queue, so the next line can still read it.
        Ui.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(OrderPayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // After the rebuy, ShopSeed.draftNum() reads 2.
        assertEquals(2, ShopSeed.draftNum());

        row(done).findViewById(R.id.btn1).performClick();
        clickDialog(R.id.confirm_left);
        Ui.idleUntil(() -> !hasRow(done));
        // Deleting removes the row, and the server keeps the order with status -999.
        assertEquals(-999, ShopSeed.status(done));
    }

    private boolean hasRow(long id) {
        // Unlike row(), this checks once without waiting, so the caller wraps it in idleUntil.
        RecyclerView list = activity.findViewById(R.id.order_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.order_id).equals("" + id)) {
                return true;
            }
        }
        return false;
    }
}
