/*
 * Checks with Robolectric that each of the four buttons on CouponEnterActivity starts the expected
 * screen. Each started intent is read off the activity's shadow right after its own click. The
 * plain button starts CouponSelectActivity with Mode 0, and the select button starts it for a
 * result with request code 101 and Mode 1.
 */
package com.quarorix.in.activity;

import android.content.Intent;

import com.quarorix.in.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CouponEnterActivityTest {

    @Test
    public void buttonsOpenCouponListsAndAddressScreens() {
        CouponEnterActivity activity = Robolectric.buildActivity(CouponEnterActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.btn_nomal_mode).performClick();
        // getNextStartedActivity takes the intent off the queue, so each read must follow its own
        // click; a second read would return the next intent, or null.
        Intent plain = shadow.getNextStartedActivity();
        assertEquals(CouponSelectActivity.class.getName(), plain.getComponent().getClassName());
        assertEquals(0, plain.getIntExtra("Mode", -1));

        activity.findViewById(R.id.btn_select_mode).performClick();
        // The select button starts its screen for a result, so its intent is found only in the
        // for-result queue, together with the request code.
        ShadowActivity.IntentForResult select = shadow.getNextStartedActivityForResult();
        assertEquals(101, select.requestCode);
        assertEquals(1, select.intent.getIntExtra("Mode", -1));

        // The two address buttons start plain screens, so only the target class is compared.
        activity.findViewById(R.id.btn_add_address).performClick();
        assertEquals(AddressAddActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.btn_list_address).performClick();
        assertEquals(AddressManageActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
