/*
 * Dialog with a given theme whose layout is set at construction, so setMessage works before or
 * after show.
 */
package com.netease.loftercam.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.netease.ggttssloftercam.activity.R;

/**
 * Modal progress dialog with a message.
 */
public class LoadingDialog extends Dialog {

    private final TextView messageText;

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_loading);
        // Must follow setContentView, or findViewById finds nothing.
        messageText = findViewById(R.id.tv_loading_message);
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }
}
