/*
 * Shows the T-shirt and Lomo gesture tip popups over a plain activity, checking that a tap on a
 * tip dismisses it and where the Lomo tip places its gesture area. The area's layout params are
 * read back as a "width x height @ left,top" string.
 */
package com.quarorix.in.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.quarorix.in.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The default screen: 320x470 px at density 1, status bar 24 px; card margins 20 and 40 px. */
@RunWith(RobolectricTestRunner.class)
public class GestureTipPopupTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void tipsShowOverTheScreenAndATapDismissesThem() {
        PopupWindow[] tips = {new TshirtGestureTipPopup(activity), new LomoGestureTipPopup(activity, true, true)};
        for (PopupWindow tip : tips) {
            tip.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
            assertTrue(tip.isShowing());
            assertFalse(Ui.texts(tip.getContentView()).isEmpty());
            // A tap anywhere on the content view dismisses the tip.
            tip.getContentView().performClick();
            assertFalse(tip.isShowing());
        }
    }

    /** "width x height @ left,top" of the gesture area. */
    private static String area(PopupWindow tip) {
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams)
                tip.getContentView().findViewById(R.id.gesture_area).getLayoutParams();
        return p.width + "x" + p.height + " @ " + p.leftMargin + "," + p.topMargin;
    }

    /**
     * The card width is the screen minus its margins: 320 - 2*20 = 280 with a 3:2 height of
     * 280*2/3 = 186 truncated, and 320 - 2*40 = 240 with a 2:3 height of 240*3/2 = 360.
     */
    @Test
    public void gestureAreaFitsTheCardOrTheWholeScreen() {
        // 3:2 card centred below the status bar and the 44 px bar: 24 + (446 - 44 - 186) / 2 + 44.
        assertEquals("280x186 @ 20,176", area(new LomoGestureTipPopup(activity, true, true)));
        // 2:3 card, the space left split 80:185 above and below: 24 + 44 + 42 * 80 / 185.
        assertEquals("240x360 @ 40,86", area(new LomoGestureTipPopup(activity, true, false)));

        PopupWindow noImage = new LomoGestureTipPopup(activity, false, false);
        // With no image, the area is MATCH_PARENT (-1) on both sides with no margins.
        assertEquals("-1x-1 @ 0,0", area(noImage));
        View content = noImage.getContentView();
        assertEquals(View.VISIBLE, content.findViewById(R.id.press_edit_text).getVisibility());
        assertEquals(View.GONE, content.findViewById(R.id.top_arrow).getVisibility());
        RelativeLayout.LayoutParams finger = (RelativeLayout.LayoutParams)
                content.findViewById(R.id.lomo_finger).getLayoutParams();
        // With no image, the finger sits below the visible press text and the top arrow is gone.
        assertEquals(R.id.press_edit_text, finger.getRules()[RelativeLayout.BELOW]);
    }
}
