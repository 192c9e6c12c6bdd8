/*
 * Opens the given url in a WebView with JavaScript turned on; the screen is closed through the
 * back icon.
 */
package com.quarorix.in.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quarorix.in.R;

/**
 * In-app browser: shows the page of the "url" extra (customer service, parcel tracking); links
 * open in it too. Back closes it.
 */
public class QuarorixInBrowserActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lofterin_browser_layout);

        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon finishes the screen at once, even after the user has followed
                // links inside the page.
                finish();
            }
        });
        WebView webView = findViewById(R.id.browser_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, the WebView would hand link navigation to the system to open in
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
