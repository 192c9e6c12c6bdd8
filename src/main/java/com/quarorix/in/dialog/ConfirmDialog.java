/*
 * Builds a dialog with no title bar from its layout in the constructor, hiding the title view when
 * the title is empty and the right button when its text is null. The listener setters are the only
 * route to show(), so a dialog that is built but never given listeners never appears.
 */
package com.quarorix.in.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quarorix.in.R;

/**
 * Confirm dialog with an optional title, a message and one or two buttons (the right one is left
 * out when its text is null). Callers never call show(): the dialog shows itself once its button
 * listeners are set.
 */
public class ConfirmDialog extends Dialog {

    private final TextView leftButton;
    private final TextView rightButton;

    public ConfirmDialog(Context context, String title, String message, String leftText, String rightText) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lofterin_confirm_dialog);
        TextView titleView = findViewById(R.id.confirm_title);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.confirm_message)).setText(message);
        leftButton = findViewById(R.id.confirm_left);
        leftButton.setText(leftText);
        rightButton = findViewById(R.id.confirm_right);
        rightButton.setText(rightText);
        // Only null hides the right button; an empty string keeps it visible with no text.
        rightButton.setVisibility(rightText == null ? View.GONE : View.VISIBLE);
    }

    /** The first listener belongs to the left button, the second to the right one; shows the dialog. */
    public void setButtonListeners(View.OnClickListener left, View.OnClickListener right) {
        leftButton.setOnClickListener(left);
        rightButton.setOnClickListener(right);
        show();
    }

    /**
     * Same as setButtonListeners, so it also shows the dialog.
     */
    public void setButtons(View.OnClickListener left, View.OnClickListener right) {
        setButtonListeners(left, right);
    }

    /** For a dialog with only the left button. */
    public void setButtonListener(View.OnClickListener listener) {
        // The right button gets a null listener; it is hidden only when its text was null.
        setButtonListeners(listener, null);
    }
}
