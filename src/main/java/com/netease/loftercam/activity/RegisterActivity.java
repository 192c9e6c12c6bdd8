package com.netease.loftercam.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.netease.ggttssloftercam.activity.R;

/**
 * Registration screen opened from the login screen. Registration itself belongs to the URS
 * sign-in service; this screen has its title bar, whose back icon closes it.
 */
public class RegisterActivity extends Activity {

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
    }
}
