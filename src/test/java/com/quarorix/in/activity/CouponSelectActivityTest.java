/*
 * Drives CouponSelectActivity against a local server whose coupon store ShopServer seeds, and
 * clears before every test. Helpers open the screen with a Mode extra and wait for the loading
 * view to hide, tap a list row, and press the confirm button. After the confirm, they wait until
 * the screen either finishes or shows a toast. Mode 0 is a plain list with no confirm bar. Mode 1
 * adds the bar and sends the chosen coupon to the server, and a reopened screen shows the server's
 * stored choice as selected.
 */
package com.quarorix.in.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quarorix.in.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.ShopServer;
import standin.StandInServer;
import testsupport.Settings;
import testsupport.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CouponSelectActivityTest {

    /**
     * One day in milliseconds, used to set a coupon's expiry a day after or before the current
     * time.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @Before
    public void setUp() throws Exception {
        // StandInServer.start() returns the base address that Settings.pointAt makes the app's
        // requests use; the reset then drops coupons and any selection left by an earlier test.
        Settings.pointAt(StandInServer.start());
        ShopServer.reset();
    }

    /** Starts the screen in the mode and waits for the coupon list to load. */
    private static CouponSelectActivity open(int mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponSelectActivity.class).putExtra("Mode", mode);
        final CouponSelectActivity activity = Robolectric.buildActivity(CouponSelectActivity.class, intent).setup().get();
        // The loading view turning GONE marks the end of the coupon request, so the checks that
        // follow see the loaded list.
        Ui.idleUntil(() -> activity.findViewById(R.id.coupon_loadingview).getVisibility() == View.GONE);
        return activity;
    }

    private static List<String> texts(Activity activity) {
        return Ui.texts(activity.getWindow().getDecorView());
    }

    /** Taps the coupon row at the position. */
    private static void tap(CouponSelectActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_coupon);
        // getChildAt counts laid-out children, so position 0 is the first visible row. Idling the
        // main looper lets the click's UI update run before the checks.
        list.getChildAt(position).performClick();
        shadowOf(activity.getMainLooper()).idle();
    }

    private static void confirmAndWait(final CouponSelectActivity activity) {
        activity.findViewById(R.id.btn_next).performClick();
        // Either outcome ends the wait: finishing means the server accepted the choice, and a
        // toast means it refused or failed.
        Ui.idleUntil(() -> activity.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void plainModeListsTheUsersCoupons() {
        ShopServer.addCoupon("满100减10", "{\"derate\":10}", System.currentTimeMillis() + DAY);

        CouponSelectActivity activity = open(0);

        assertTrue(texts(activity).contains("我的优惠券"));
        assertTrue(texts(activity).contains("满100减10"));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_confirm).getVisibility());
    }

    @Test
    public void selectModeConfirmsTheChosenCouponOnTheServer() {
        ShopServer.addCoupon("满100减10", "{\"derate\":10}", System.currentTimeMillis() + DAY);
        CouponSelectActivity activity = open(1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_confirm).getVisibility());
        assertFalse(texts(activity).contains("已选"));

        tap(activity, 0);
        confirmAndWait(activity);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The server now holds the selection: the list shows it chosen.
        assertTrue(texts(open(1)).contains("已选"));
    }

    @Test
    public void unselectingSendsMinusOneAndClearsTheServersSelection() {
        ShopServer.addCoupon("满100减10", "{\"derate\":10}", System.currentTimeMillis() + DAY);
        CouponSelectActivity first = open(1);
        tap(first, 0);
        confirmAndWait(first);

        // A fresh screen loads the selection the first confirm stored, so its row starts out
        // marked as selected.
        CouponSelectActivity activity = open(1);
        tap(activity, 0);
        // Tapping the row that already carries the selected marker clears the marker on screen at
        // once, before anything is sent.
        assertFalse(texts(activity).contains("已选"));
        confirmAndWait(activity);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(texts(open(1)).contains("已选"));
    }

    @Test
    public void expiredCouponIsReportedInvalidAndTheListReloads() {
        // The expiry is one day in the past. The list still shows the coupon, but confirming it
        // gets the invalid-coupon toast and the screen stays open.
        ShopServer.addCoupon("过期券", "{\"derate\":5}", System.currentTimeMillis() - DAY);
        CouponSelectActivity activity = open(1);

        tap(activity, 0);
        confirmAndWait(activity);

        assertEquals("优惠券无效", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // After the refusal the list reloads, and the wait ends once no row carries the selected
        // marker.
        Ui.idleUntil(() -> !texts(activity).contains("已选"));
    }

    @Test
    public void serverErrorShowsItsStatus() {
        ShopServer.addCoupon("满100减10", "{\"derate\":10}", System.currentTimeMillis() + DAY);
        CouponSelectActivity activity = open(1);
        tap(activity, 0);
        // Resetting after the tap removes the coupon from the server, so the confirm fails and the
        // toast shows the status text 404.
        ShopServer.reset();

        confirmAndWait(activity);

        assertEquals("404", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void noCouponsShowsTheEmptyViewAndNoConfirmBar() {
        // With no coupon seeded, the list shows its empty message and the confirm bar stays
        // hidden, even in mode 1.
        CouponSelectActivity activity = open(1);

        assertTrue(texts(activity).contains("你没有可以使用的优惠券\n可使用优惠码兑换"));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_confirm).getVisibility());
    }
}
