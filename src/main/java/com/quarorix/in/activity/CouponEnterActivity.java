/*
 * A plain test menu of four buttons. Two open the coupon screen in its browse and select modes,
 * and two open the address add and address list screens.
 */
package com.quarorix.in.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.quarorix.in.AppResources.IdRes;
import com.quarorix.in.AppResources.LayoutRes;

public class CouponEnterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.lofterin_coupon_enter_layout);

        findViewById(IdRes.btn_nomal_mode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Browse mode: started without expecting a result.
                CouponSelectActivity.launch(CouponEnterActivity.this);
            }
        });

        findViewById(IdRes.btn_select_mode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 0 is stored as the "type" extra. The request code is always 101, set inside
                // launchForResult.
                CouponSelectActivity.launchForResult(CouponEnterActivity.this, 0);
            }
        });

        findViewById(IdRes.btn_add_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressAddActivity.launch(CouponEnterActivity.this);
            }
        });

        findViewById(IdRes.btn_list_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressManageActivity.launch(CouponEnterActivity.this);
            }
        });

    }
}
