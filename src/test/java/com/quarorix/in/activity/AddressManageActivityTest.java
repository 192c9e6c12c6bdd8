/*
 * Checks the address list screen in its two modes. Addresses are added straight through the update
 * API. The screen is then opened with a calling activity set, as when it is used for a result, or
 * without one, and the test waits until both rows are bound. Opened for a result, a tap makes that
 * address the consignee and finishes with RESULT_OK. Opened plainly, a tap moves the check mark,
 * the screen stays open, and the add button starts the add screen.
 */
package com.quarorix.in.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quarorix.in.R;
import com.quarorix.in.util.ActivityUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import standin.ShopServer;
import standin.StandInServer;
import testsupport.Settings;
import testsupport.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddressManageActivityTest {

    @Before
    public void setUp() throws Exception {
        Settings.pointAt(StandInServer.start());
        ShopServer.reset();
    }

    private static String post(String api, Map<String, String> params) {
        // Goes through the app's own helper with the application context, so requests reach the
        // server chosen in setUp.
        return ActivityUtils.postDataToServerRefreshToken(RuntimeEnvironment.getApplication(), api, params);
    }

    private static void addAddress(String name) {
        // Every address gets the same phone and place; only the receiver name differs, and the
        // tests use it to tell rows apart.
        Map<String, String> params = new HashMap<>();
        params.put("method", "addAddress");
        params.put("receiverName", name);
        params.put("receiverPhone", "13800000000");
        params.put("receiverPro", "浙江省");
        params.put("receiverCity", "杭州市");
        params.put("receiverReg", "西湖区");
        params.put("receiverAddress", "文三路 1 号");
        post("update.api?", params);
    }

    /** Starts the screen, for the order page's result or plainly, and waits for the list. */
    private static AddressManageActivity open(boolean forResult) {
        ActivityController<AddressManageActivity> controller = Robolectric.buildActivity(AddressManageActivity.class);
        if (forResult) {
            // A calling activity set before setup is what puts the screen in its for-result mode;
            // CouponEnterActivity serves only as the component name.
            shadowOf(controller.get()).setCallingActivity(new ComponentName(RuntimeEnvironment.getApplication(), CouponEnterActivity.class));
        }
        final AddressManageActivity activity = controller.setup().get();
        // Both tests add exactly two addresses, so two bound children means the server's list has
        // arrived.
        Ui.idleUntil(() -> list(activity).getChildCount() == 2);
        return activity;
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recycler_address);
    }

    @Test
    public void tappingAnAddressMakesItTheOrdersConsigneeAndReturnsOk() throws Exception {
        addAddress("张三");
        addAddress("李四");
        final AddressManageActivity activity = open(true);
        assertTrue(Ui.texts(list(activity)).contains("李四"));

        // Row 1 is the second address added, "李四".
        list(activity).getChildAt(1).performClick();
        Ui.idleUntil(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JSONObject response = new JSONObject(post("show.api?", Collections.singletonMap("method", "addresses"))).getJSONObject("response");
        // The consignee id the server reports must equal the id of the second listed address,
        // which is the row that was tapped.
        assertEquals(response.getJSONArray("addresses").getJSONObject(1).getLong("id"), response.getLong("consigneeId"));
    }

    @Test
    public void openedPlainlyItMarksTheNewConsigneeAndOpensTheForm() {
        addAddress("张三");
        addAddress("李四");
        final AddressManageActivity activity = open(false);
        // The first address added is the consignee.
        assertEquals(View.VISIBLE, list(activity).getChildAt(0).findViewById(R.id.address_check).getVisibility());

        list(activity).getChildAt(1).performClick();
        // The mark moves only after the server answers, so the test waits for row 1's check before
        // asserting that row 0's is gone.
        Ui.idleUntil(() -> list(activity).getChildAt(1).findViewById(R.id.address_check).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list(activity).getChildAt(0).findViewById(R.id.address_check).getVisibility());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.address_add).performClick();
        // In plain mode the add button starts AddressAddActivity instead of finishing the screen.
        assertEquals(AddressAddActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
