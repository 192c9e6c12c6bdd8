/*
 * Shows a full-screen, focusable tip popup over a nearly opaque white background, and a tap on its
 * content dismisses it.
 */
package com.quarorix.in.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.quarorix.in.AppResources;

public class TshirtGestureTipPopup extends PopupWindow {
    public TshirtGestureTipPopup(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(AppResources.LayoutRes.lofterin_tshirt_gesture_tip, null);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // An alpha of 0xFA (250 of 255) leaves the screen underneath faintly visible.
        this.setBackgroundDrawable(new ColorDrawable(0xFAFFFFFF));
        this.setContentView(contentView);
    }
}
