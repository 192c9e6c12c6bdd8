/*
 * Checks that the add-address screen refuses to save while any field is blank. Once all six fields
 * are filled, it must finish with RESULT_OK and leave the address on the server. The form is
 * filled through its EditTexts and save is clicked twice. The addresses are then read back with
 * the same API helper the app uses, so both the screen's check and its server call are covered.
 */
package com.quarorix.in.activity;

import android.app.Activity;
import android.widget.EditText;

import com.quarorix.in.R;
import com.quarorix.in.util.ActivityUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import standin.ShopServer;
import standin.StandInServer;
import testsupport.Settings;
import testsupport.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddressAddActivityTest {

    @Before
    public void setUp() throws Exception {
        // Points the app at a newly started server and resets ShopServer, so the address list read
        // back holds only what this test saved.
        Settings.pointAt(StandInServer.start());
        ShopServer.reset();
    }

    @Test
    public void savesTheAddressOnceNoFieldIsEmpty() {
        final AddressAddActivity activity = Robolectric.buildActivity(AddressAddActivity.class).setup().get();
        int[] fields = {R.id.address_receiver_name, R.id.address_receiver_phone, R.id.address_province,
                R.id.address_city, R.id.address_district, R.id.address_detail};
        String[] values = {"张三", "13800000000", "浙江省", "杭州市", "西湖区", "文三路 1 号"};
        // The loop stops one short, so address_detail stays blank and the first save must be
        // rejected with the toast.
        for (int i = 0; i < fields.length - 1; i++) {
            ((EditText) activity.findViewById(fields[i])).setText(values[i]);
        }

        activity.findViewById(R.id.address_save).performClick();
        assertEquals("请填写完整的地址信息", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.address_detail)).setText(values[5]);
        activity.findViewById(R.id.address_save).performClick();
        // Saving goes through the server before the screen finishes, so the test waits instead of
        // asserting right after the click.
        Ui.idleUntil(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String addresses = ActivityUtils.postDataToServerRefreshToken(RuntimeEnvironment.getApplication(), "show.api?",
                Collections.singletonMap("method", "addresses"));
        // Each of the six values must appear in the raw response text; the message argument prints
        // the whole response if one is missing.
        for (String value : values) {
            assertTrue(addresses, addresses.contains(value));
        }
    }
}
