/*
 * Fills three text views with a name, a gender label and an avatar value, taken either from the
 * launching Intent or, after a request through UserApi, from the shared UserInfo instance.
 * onCreate sets up the views first, because both paths end in showProfile, which writes to them.
 * The Intent path also hands the avatar to UserApi.setUserOauthAvatar.
 */
package com.netease.loftercam.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.netease.ggttssloftercam.activity.R;
import com.netease.loftercam.activity.login.account.UserApi;
import com.netease.loftercam.activity.login.account.UserInfo;
import com.netease.loftercam.activity.login.account.listener.CancelableListener;
import com.netease.loftercam.tip.TipUtil;

/**
 * Profile screen opened after login. After a third-party login ("oauth" true) it shows the name,
 * gender ("1" female, "0" male) and avatar handed over as extras and sets that avatar as the user's; after
 * an email login it loads the profile from the product server.
 */
public class ProfileActivity extends Activity {

    private TextView nameText;
    private TextView genderText;
    private TextView avatarText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        ((TextView) findViewById(R.id.tv_base_title_name)).setText(R.string.profile);
        findViewById(R.id.iv_base_return_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Looked up before either branch runs, since showProfile writes through these fields.
        nameText = findViewById(R.id.tv_profile_name);
        genderText = findViewById(R.id.tv_profile_gender);
        avatarText = findViewById(R.id.tv_profile_avatar);

        Intent intent = getIntent();
        if (intent.getBooleanExtra("oauth", false)) {
            String avatar = intent.getStringExtra("oauth_avatar");
            showProfile(intent.getStringExtra("oauth_name"), intent.getStringExtra("oauth_gender"), avatar);
            // Passes null as the listener, so nothing on this screen reacts to the outcome of that
            // call.
            UserApi.setUserOauthAvatar(avatar, this, null);
        } else {
            // On success the fetched profile is read back from UserInfo.getInstance(), not from
            // the callback; failure and cancel both show the same request-error tip.
            UserApi.getUserInfo(new CancelableListener() {
                @Override
                public void onSuccess() {
                    UserInfo info = UserInfo.getInstance();
                    showProfile(info.getNickname(), info.getGender(), info.getAvatarUrl());
                }

                @Override
                public void onFailure(Exception e) {
                    TipUtil.show(ProfileActivity.this, getString(R.string.tip_request_err));
                }

                @Override
                public void onCancel() {
                    TipUtil.show(ProfileActivity.this, getString(R.string.tip_request_err));
                }
            });
        }
    }

    private void showProfile(String name, String gender, String avatar) {
        nameText.setText(name);
        // Any gender other than "1" or "0", null included, leaves the label empty.
        genderText.setText("1".equals(gender) ? getString(R.string.gender_female)
                : "0".equals(gender) ? getString(R.string.gender_male) : "");
        avatarText.setText(avatar);
    }
}
