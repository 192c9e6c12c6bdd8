/*
 * Checks the typed account and password locally and only then asks NELoginAPIFactory to register
 * them; the result comes back as a Message to this screen's handler. The handler is added in
 * onCreate and removed in onDestroy, so the two calls pair up once per activity instance.
 */
package com.netease.loftercam.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.ggttssloftercam.activity.R;
import com.netease.loftercam.tip.TipUtil;
import com.netease.loftercam.utils.AccountValidator;
import com.netease.loginapi.NELoginAPIFactory;

/**
 * Registration screen opened from the login screen: an email account and a password, checked as
 * the login checks them, registered through the URS sign-in service, whose answer arrives at the
 * registered handler as a login's does. A new account closes the screen, so the user logs in on
 * the login screen; the title bar's back icon also closes it.
 */
public class RegisterActivity extends Activity {

    /**
     * Created as a field while the activity is constructed on the main thread, so the Handler
     * binds to the main looper and its callback may touch views and call finish. Message codes
     * other than the two below are consumed with no action.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == NELoginAPIFactory.REGISTER_SUCCESS) {
                // Shows a "registration succeeded" tip before the screen closes.
                TipUtil.show(RegisterActivity.this, "注册成功");
                finish();
            } else if (msg.what == NELoginAPIFactory.ACCOUNT_EXISTS) {
                // Shows an "address already registered" tip; the screen stays open so the user can
                // enter another address.
                TipUtil.show(RegisterActivity.this, "该邮箱已注册");
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ((TextView) findViewById(R.id.tv_base_title_name)).setText(R.string.register);
        findViewById(R.id.iv_base_return_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        NELoginAPIFactory.getInstance().registerHandler(handler);
        findViewById(R.id.tv_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String account = ((EditText) findViewById(R.id.et_input_account)).getText().toString();
                String password = ((EditText) findViewById(R.id.et_input_password)).getText().toString();
                // The account is checked before the password, so with both invalid only the e-mail
                // tip appears; nothing is sent unless both pass.
                if (!AccountValidator.isValidAccount(account)) {
                    TipUtil.show(RegisterActivity.this, "邮箱格式不正确");
                } else if (!AccountValidator.isValidPassword(password)) {
                    TipUtil.show(RegisterActivity.this, getString(R.string.tip_type_passwd_err));
                } else {
                    NELoginAPIFactory.getInstance().requestURSRegister(account, password);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registerHandler call made in onCreate.
        NELoginAPIFactory.getInstance().removeHandler(handler);
    }
}
