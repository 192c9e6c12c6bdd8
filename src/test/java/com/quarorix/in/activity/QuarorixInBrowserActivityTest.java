/*
 * Checks that the browser activity loads exactly the URL from its "url" extra into its WebView,
 * and that the back icon finishes the activity.
 */
package com.quarorix.in.activity;

import android.content.Intent;
import android.webkit.WebView;

import com.quarorix.in.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuarorixInBrowserActivityTest {

    @Test
    public void showsUrlExtraAndBackFinishes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuarorixInBrowserActivity.class)
                .putExtra("url", "http://127.0.0.1:1/result.jsp?nu=42");
        // Robolectric's WebView shadow only records loadUrl, so nothing is fetched from the
        // loopback address.
        QuarorixInBrowserActivity activity = Robolectric.buildActivity(QuarorixInBrowserActivity.class, intent).setup().get();

        WebView webView = activity.findViewById(R.id.browser_webview);
        assertEquals("http://127.0.0.1:1/result.jsp?nu=42", shadowOf(webView).getLastLoadedUrl());

        activity.findViewById(R.id.back_icon).performClick();
        // isFinishing turns true once finish() runs; the activity is not destroyed here.
        assertTrue(activity.isFinishing());
    }
}
