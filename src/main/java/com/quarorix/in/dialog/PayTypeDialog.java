/*
 * A dialog with no title bar built from its layout; setPayListeners attaches the two row listeners
 * and then shows it, so show() always comes after the listeners are set.
 */
package com.quarorix.in.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.quarorix.in.R;

/**
 * Chooser of the pay type: an Alipay row and a WeChat row. Callers never call show(): the dialog
 * shows itself once its listeners are set.
 */
public class PayTypeDialog extends Dialog {

    public PayTypeDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lofterin_pay_type_dialog);
    }

    /** The first listener belongs to the Alipay row, the second to the WeChat row; shows the dialog. */
    public void setPayListeners(View.OnClickListener alipay, View.OnClickListener weixin) {
        // Calling this again replaces both listeners and calls show() once more.
        findViewById(R.id.pay_type_alipay).setOnClickListener(alipay);
        findViewById(R.id.pay_type_weixin).setOnClickListener(weixin);
        show();
    }
}
