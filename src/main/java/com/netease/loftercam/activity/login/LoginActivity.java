/*
 * Runs the login screen. Email login goes through the presenter, while QQ, WeChat and Weibo logins
 * go through URSOauth, which calls back into this activity as its URSAPICallback. Either route
 * ends in performLogin with an app tag (a mail domain tag such as "163", or "qq", "weixin" or
 * "weibo"). performLogin logs in to UserApi, registers the account when needed and opens
 * ProfileActivity. The OAuth profile is held in oauthName, oauthGender and oauthAvatar between the
 * profile fetch and the navigation that reads it. The presenter must exist before initViews, which
 * asks it to apply fonts, and it is paused and torn down in onDestroy.
 */
package com.netease.loftercam.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.ggttssloftercam.activity.R;
import com.netease.loftercam.activity.ProfileActivity;
import com.netease.loftercam.activity.RegisterActivity;
import com.netease.loftercam.activity.login.account.LoginInfo;
import com.netease.loftercam.activity.login.account.UserApi;
import com.netease.loftercam.activity.login.account.listener.ActionListener;
import com.netease.loftercam.activity.login.account.listener.CancelableListener;
import com.netease.loftercam.activity.login.account.listener.LoginListener;
import com.netease.loftercam.activity.login.account.listener.StateListener;
import com.netease.loftercam.activity.login.account.prefs.LoginPrefs;
import com.netease.loftercam.adapter.AccountSuggestionAdapter;
import com.netease.loftercam.tip.TipUtil;
import com.netease.loftercam.utils.DisplayUtil;
import com.netease.loftercam.utils.PackageUtil;
import com.netease.loftercam.widget.LoadingDialog;
import com.netease.loginapi.expose.OauthToken;
import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSAPICallback;
import com.netease.oauth.URSOauth;
import com.netease.oauth.expose.AuthConfig;
import com.netease.oauth.tencent.QQOauthAccessToken;
import com.netease.oauth.tencent.WechatAccessToken;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import java.util.ArrayList;
import java.util.Collections;

public class LoginActivity extends Activity implements View.OnClickListener,
        LoginContract.LoginView, URSAPICallback {
    private static final String TAG = LoginActivity.class.getSimpleName();

    private AutoCompleteTextView accountInput;
    private EditText passwordInput;
    private TextView loginButton;
    private TextView registerButton;
    private ImageView qqLoginIcon;
    private ImageView wechatLoginIcon;
    private ImageView weiboLoginIcon;
    private ImageView backIcon;

    /**
     * Reused buffer for the three drop-down suggestions; it is cleared and refilled on every
     * non-empty edit.
     */
    private ArrayList<String> accountSuggestions;
    /**
     * Screen height in pixels, read once in initViews and used only to scale the drop-down offset.
     */
    private int screenHeight;

    private LoginContract.LoginPresenter presenter;
    private LoadingDialog loadingDialog;

    /**
     * Profile of the last OAuth user, set in onProfileReceived before performLogin and read by
     * navigateToProfile and by the login after registration.
     */
    private String oauthName;
    private String oauthGender;
    private String oauthAvatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Created before initViews because initViews calls presenter.applyFonts. The constructor
        // also calls setPresenter, which stores the same object here, and start registers the
        // model's handler so replies to later login requests are delivered.
        presenter = new LoginPresenterImpl(this);
        presenter.start();

        initViews();
        bindListeners();
    }

    private void bindListeners() {
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        weiboLoginIcon.setOnClickListener(this);
        wechatLoginIcon.setOnClickListener(this);
        qqLoginIcon.setOnClickListener(this);
        backIcon.setOnClickListener(this);

        // Final so the TextWatcher below can refill it on each edit.
        final AccountSuggestionAdapter adapter = new AccountSuggestionAdapter(this);
        accountInput.setAdapter(adapter);
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                String content = cs.toString();
                // Empty text, as after clearing the field, leaves the previous suggestions in
                // place and opens no drop-down.
                if (!TextUtils.isEmpty(content)) {
                    accountSuggestions.clear();
                    adapter.clear();
                    if (content.length() > 0) {
                        String prefix;
                        if (content.contains("@")) {
                            int index = content.indexOf("@");
                            prefix = content.substring(0, index);
                        } else {
                            prefix = content;
                        }
                        // Suggest the typed name on each supported mail domain
                        Collections.addAll(accountSuggestions, prefix + "@126.com", prefix + "@163.com",
                                prefix + "@yeah.net");
                    }
                    adapter.setData(accountSuggestions);
                    // Scales an 8 px offset from a 1280 px reference height with integer division:
                    // a height of 1920 gives 12, and 1000 gives 8000 / 1280 = 6.
                    accountInput.setDropDownVerticalOffset(screenHeight * 8 / 1280);
                    accountInput.setDropDownBackgroundDrawable(null);
                    accountInput.showDropDown();
                    // A threshold of 1 lets the list appear after a single typed character.
                    accountInput.setThreshold(1);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    private void initViews() {
        accountInput = findViewById(R.id.et_input_account);
        passwordInput = findViewById(R.id.et_input_password);
        loginButton = findViewById(R.id.tv_login);
        registerButton = findViewById(R.id.tv_register);
        qqLoginIcon = findViewById(R.id.iv_qq_login);
        wechatLoginIcon = findViewById(R.id.iv_wechat_login);
        weiboLoginIcon = findViewById(R.id.iv_weibo_login);

        TextView titleName = findViewById(R.id.tv_base_title_name);
        backIcon = findViewById(R.id.iv_base_return_btn);
        titleName.setText("登录");

        TextView accountTip = findViewById(R.id.tv_account_show);
        TextView pwdTip = findViewById(R.id.tv_password_show);
        TextView hintText = findViewById(R.id.tv_hint);

        // These six labels get their fonts through the presenter, which delegates to DisplayUtil.
        TextView[] views = new TextView[]{titleName, loginButton, registerButton, accountTip, pwdTip, hintText};
        presenter.applyFonts(this, views);

        screenHeight = DisplayUtil.getScreenHeight(this);

        accountSuggestions = new ArrayList<String>();

        // Shared by email and OAuth logins; setCancelable(true) lets the back key dismiss it.
        loadingDialog = new LoadingDialog(this, R.style.dialog);
        loadingDialog.setMessage("正在登录...");
        loadingDialog.setCancelable(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pausing first stops the model from forwarding messages; destroy then unregisters the
        // handler and drops its queued messages.
        presenter.setPaused(true);
        presenter.destroy();
        System.gc();
    }

    @Override
    public void showLoading() {
        // The null guard covers calls made before initViews has created the dialog.
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showWrongPasswordTip() {
        Toast.makeText(this, R.string.tip_type_wrong_password, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showPasswordError() {
        Toast.makeText(this, R.string.tip_type_passwd_err, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showNetworkError() {
        Toast.makeText(this, R.string.tip_network_err, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showRequestError() {
        Toast.makeText(this, R.string.tip_request_err, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showEmptyAccountTip() {
        TipUtil.show(this, "用户名或密码为空");
    }

    @Override
    public void showInvalidEmailTip() {
        TipUtil.show(this, "邮箱格式不正确");
    }

    /**
     * Receives the value the model reports, the domain tag such as "163", which becomes the
     * UserApi oauthApp.
     */
    @Override
    public void onLoginSuccess(final String domain) {
        TipUtil.show(this, "登录成功");

        // isOauth is false, so navigateToProfile sends oauth=false and no OAuth profile.
        performLogin(domain, false);
        LoginPrefs.saveLastLoginType("Email");
    }

    /**
     * Logs in to UserApi under oauthApp; a null oauthApp does nothing. onFinish is taken as an
     * unknown account: register it, log in again, then upload user info. Either success path opens
     * the profile and finishes this activity.
     */
    private void performLogin(final String oauthApp, final boolean isOauth) {
        if (oauthApp != null) {
            UserApi.login(oauthApp, new ActionListener() {
                @Override
                public void onFailure(Exception e) {
                    // A failure of the first login only shows a toast; no registration is tried.
                    showRequestError();
                }

                @Override
                public void onSuccess() {
                    navigateToProfile(isOauth);
                }

                @Override
                public void onCancel() {
                    Log.e(TAG, "初次登录失败");
                }

                @Override
                public void onFinish() {
                    // Account not known yet: register it, then log in again
                    UserApi.registerAccount(oauthApp, new StateListener() {
                        @Override
                        public void onSuccess() {
                            // Second login after registration. If it reports onFinish again, only
                            // a log line follows, so the register-and-login cycle runs at most
                            // once.
                            UserApi.login(oauthApp, new ActionListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    showRequestError();
                                }

                                @Override
                                public void onSuccess() {
                                    // For OAuth users the profile name becomes the LoginInfo
                                    // account and is saved as the initial nickname before the
                                    // upload.
                                    if (isOauth) {
                                        LoginInfo.getInstance();
                                        LoginInfo.getInstanceWithAccount(oauthName);
                                        LoginPrefs.getInstance().saveInitNickname(LoginInfo.getInstance());
                                    }
                                    // Navigation does not wait for the upload's listener; it
                                    // follows at once and finishes this activity.
                                    uploadUserInfo();
                                    navigateToProfile(isOauth);
                                }

                                @Override
                                public void onCancel() {
                                    Log.e(TAG, "注册帐号后首次登录失败");
                                }

                                @Override
                                public void onFinish() {
                                    Log.e(TAG, "register one more time!");
                                }
                            });
                        }

                        @Override
                        public void onCancel() {
                            // A cancelled registration ends the flow with a request error toast.
                            showRequestError();
                        }
                    });
                }
            });
        }
    }

    /**
     * Sends the user info through UserApi; every listener outcome is ignored.
     */
    private void uploadUserInfo() {
        UserApi.setUserInfo(new CancelableListener() {
            @Override
            public void onFailure(Exception e) {

            }

            @Override
            public void onSuccess() {

            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Opens ProfileActivity with source_login set. For OAuth it also passes the stored name,
     * gender and avatar and records the name as the LoginInfo account and initial nickname. finish
     * removes this screen so back does not return to it.
     */
    private void navigateToProfile(boolean isOauth) {
        Intent intent = new Intent(LoginActivity.this, ProfileActivity.class);
        intent.putExtra("source_login", true);
        if (isOauth) {
            intent.putExtra("oauth", true);
            intent.putExtra("oauth_name", oauthName);
            intent.putExtra("oauth_gender", oauthGender);
            intent.putExtra("oauth_avatar", oauthAvatar);
            LoginInfo.getInstance();
            LoginInfo.getInstanceWithAccount(oauthName);
            LoginPrefs.getInstance().saveInitNickname(LoginInfo.getInstance());
        } else {
            intent.putExtra("oauth", false);
        }
        startActivity(intent);
        LoginActivity.this.finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_login:
                // The raw text is forwarded as typed; the presenter checks the network, empty
                // fields and email format.
                String account = accountInput.getText().toString();
                String pwd = passwordInput.getText().toString();
                presenter.login(this, account, pwd);
                break;
            case R.id.tv_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.iv_wechat_login:
                // The loading dialog is shown before authorization and hidden again in onSuccess
                // or onError.
                showLoading();
                URSOauth.obtain().authorize(this, AuthConfig.AuthChannel.WEIXIN, this);
                break;
            case R.id.iv_qq_login:
                // QQ login needs the app installed; otherwise only a tip is shown and no dialog
                // opens.
                if (PackageUtil.isQQInstalled(this)) {
                    showLoading();
                    URSOauth.obtain().authorize(this, AuthConfig.AuthChannel.QQ, this);
                } else {
                    TipUtil.show(this, "未安装QQ");
                }
                break;
            case R.id.iv_weibo_login:
                showLoading();
                URSOauth.obtain().authorize(this, AuthConfig.AuthChannel.SINAWEIBO, this);
                break;
            case R.id.iv_base_return_btn:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed to URSOauth after the framework call, whatever the request code.
        URSOauth.obtain().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setPresenter(LoginContract.LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(URSAPI ursapi, Object result, Object args) {
        hideLoading();
        // The token object differs per channel, so it is cast to the QQ, WeChat or Weibo type that
        // matches ursapi; any other ursapi value does nothing beyond hiding the dialog.
        OauthToken oauthToken = (OauthToken) result;
        if (ursapi == URSAPI.AUTH_QQ) {
            QQOauthAccessToken accessToken = (QQOauthAccessToken) oauthToken.getOauthTokenObject();
            UserApi.getQqUserInfo(accessToken.openId, accessToken.accessToken, accessToken.pf, new LoginListener() {
                @Override
                public void onFailure(Exception e) {
                }

                @Override
                public void onProfileReceived(String name, String gender, String avatar) {
                    // The profile fields must be stored before performLogin, because
                    // navigateToProfile reads them. A failed profile fetch is ignored, and since
                    // the dialog is already hidden nothing more happens.
                    LoginPrefs.saveLastLoginType("qq");
                    oauthName = name;
                    oauthGender = gender;
                    oauthAvatar = avatar;
                    performLogin("qq", true);
                }

                @Override
                public void onSuccess() {

                }
            });
        } else if (ursapi == URSAPI.AUTH_WX) {
            WechatAccessToken accessToken = (WechatAccessToken) oauthToken.getOauthTokenObject();
            UserApi.getWeixinUserInfo(accessToken.accessToken, accessToken.openId, new LoginListener() {
                @Override
                public void onFailure(Exception e) {
                }

                @Override
                public void onProfileReceived(String name, String gender, String avatar) {
                    // Same flow as QQ, under the weixin tag.
                    LoginPrefs.saveLastLoginType("weixin");
                    oauthName = name;
                    oauthGender = gender;
                    oauthAvatar = avatar;
                    performLogin("weixin", true);
                }

                @Override
                public void onSuccess() {

                }
            });
        } else if (ursapi == URSAPI.AUTH_SINA_WEIBO) {
            Oauth2AccessToken accessToken = (Oauth2AccessToken) oauthToken.getOauthTokenObject();
            UserApi.getWeiboUserInfo(accessToken.getToken(), accessToken.getUid(), new LoginListener() {
                @Override
                public void onFailure(Exception e) {
                }

                @Override
                public void onProfileReceived(String name, String gender, String avatar) {
                    // Same flow under the weibo tag; this token exposes its values through getters
                    // rather than fields.
                    LoginPrefs.saveLastLoginType("weibo");
                    oauthName = name;
                    oauthGender = gender;
                    oauthAvatar = avatar;
                    performLogin("weibo", true);
                }

                @Override
                public void onSuccess() {

                }
            });
        }
    }

    @Override
    public void onError(URSAPI ursapi, int errorType, int errorCode, Object result, Object args) {
        // Authorization errors only log the type and code; no tip is shown.
        hideLoading();
        Log.e(TAG, "errorType: " + errorType + ", code: " + errorCode);
    }
}
