/*
 * A dialog with no title bar that holds the loading layout and one text line, which
 * setProgressText can change while the dialog shows.
 */
package com.quarorix.in.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quarorix.in.R;

/**
 * Modal progress dialog with an optional text line, e.g. "日历合成中…0%".
 */
public class LoadingDialog extends Dialog {

    private final TextView textView;

    public LoadingDialog(Context context) {
        this(context, null);
    }

    public LoadingDialog(Context context, String text) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lofterin_loading_dialog);
        textView = findViewById(R.id.loading_text);
        setProgressText(text);
    }

    public void setProgressText(String text) {
        textView.setText(text);
        // Only null hides the line, while an empty string keeps it shown but blank; the
        // one-argument constructor passes null, so its line starts hidden.
        textView.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }
}
