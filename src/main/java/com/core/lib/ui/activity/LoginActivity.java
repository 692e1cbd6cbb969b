/*
 * Drives a phone-number sign-in screen that can also start a WeChat sign-in. The obtain button
 * checks the number, starts a 60-second countdown that locks the number field, and requests an SMS
 * code. The login button checks both fields and sends a MobileRequest through loginViewModel. The
 * WeChat path runs in steps: a click opens the loading dialog and calls WxLoginManager, a
 * WxLoginEvent brings back a code, that code fetches user info, and success calls loginWithWx.
 * Every successful path opens MainActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes this screen.
 */
package com.core.lib.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.lib.logger.ILogger;
import com.base.lib.util.PreferencesTools;
import com.base.lib.util.ResourceHelper;
import com.base.lib.util.StringUtils;
import com.base.lib.widget.ToolBarFragment;
import com.core.lib.MyApplication;
import com.core.lib.http.model.request.MobileRequest;
import com.core.lib.http.model.request.SmsCodeRequest;
import com.core.lib.http.model.request.WxuserinfoRequest;
import com.core.lib.http.model.response.SmsCodeResponse;
import com.core.lib.ui.widget.ShowTiemTextView;
import com.core.lib.util.Tools;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ApiResult;
import unnamed.BaseActivity;
import unnamed.CoreBaseActivity;
import unnamed.LoadingDialogManager;
import unnamed.LoginViewModel;
import unnamed.PermissionUtils;
import unnamed.R;
import androidx.lifecycle.ViewModelProviders;
import unnamed.VersionUtils;
import unnamed.WxLoginEvent;
import unnamed.WxLoginManager;

public class LoginActivity extends CoreBaseActivity {

    @BindView(R.id.input_phone)
    EditText inputPhone;
    @BindView(R.id.input_phone_code)
    EditText inputPhoneCode;
    @BindView(R.id.id_button_obtain)
    ShowTiemTextView idButtonObtain;
    @BindView(R.id.btn_phone_login)
    TextView btnPhoneLogin;
    @BindView(R.id.logo_text)
    TextView logoText;

    private LoginViewModel loginViewModel;

    /**
     * The full set, which adds READ_PHONE_STATE, is requested only when
     * VersionUtils.isAboveMarshmallow() is false; otherwise only the two storage permissions below
     * are requested.
     */
    private String[] permissions = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private int countdownSeconds = 60;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_login_layout;
    }

    @Override
    public final void initView(Bundle savedInstanceState) {
        ToolBarFragment toolbarFragment =
                (ToolBarFragment) getSupportFragmentManager().findFragmentById(R.id.tool_bar_fragment);
        toolbarFragment.setTitle(R.string.str_phone_login);

        // The back arrow appears only when the starting Intent sets the boolean extra "isShowBack"
        // to true.
        boolean isShowBack = getIntent().getBooleanExtra("isShowBack", false);
        if (isShowBack) {
            toolbarFragment.setLeftButton(R.drawable.back_black, view -> {
                onBackClick(view);
            });
        }

        btnPhoneLogin.setOnClickListener(view -> {
            onPhoneLoginClick(view);
        });

        inputPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables the obtain button once the text reaches 11 characters: 10 keeps it
                // disabled, while 11 or more enables it.
                if (idButtonObtain != null) {
                    idButtonObtain.setEnabled(s.length() >= 11);
                }
            }

            @Override
            public final void afterTextChanged(Editable s) {

            }
        });

        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        loginViewModel.init();

        checkPermissions(new BaseActivity.PermissionCallback() {
            @Override
            public void onGranted() {
                // Location starts only if both location permissions are already held. Neither is
                // in the requested set, so granting the request alone does not start it.
                if (PermissionUtils.hasPermissions(mContext, Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // 启动定位
                    MyApplication.getInstance().getLocationService().start();
                }
            }

            @Override
            public void onDenied() {

            }
        }, VersionUtils.isAboveMarshmallow() ? storagePermissions : permissions);

        // Inserts the str_reg_logo_text_num string into the str_reg_logo_text_format pattern and
        // parses the result as HTML, so markup in the resource styles the logo text.
        logoText.setText(Html.fromHtml(ResourceHelper.format(MyApplication.getInstance(), R.string.str_reg_logo_text_format, getString(R.string.str_reg_logo_text_num))));
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onPhoneLoginClick(View view) {
        // Trimmed before the check, so surrounding spaces are neither counted nor sent; the code
        // is sent as typed.
        String phone = inputPhone.getText().toString().trim();
        if (StringUtils.isEmpty(phone)) {
            Tools.showToast(R.string.str_input_number);
            return;
        }

        String phoneCode = inputPhoneCode.getText().toString();
        if (StringUtils.isEmpty(phoneCode)) {
            Tools.showToast(R.string.str_input_code);
            return;
        }

        // From here both fields hold text. The keyboard is hidden for each field, then the four
        // third-party keys below are overwritten with empty strings rather than removed, so a
        // phone login carries no identifiers left by an earlier third-party login.
        hideInputKeyboard(inputPhone);
        hideInputKeyboard(inputPhoneCode);

        // 清空第三方登录标示
        PreferencesTools.getInstance().putString("openid", "");
        PreferencesTools.getInstance().putString("unionid", "");
        PreferencesTools.getInstance().putString("oneClickToken", "");
        PreferencesTools.getInstance().putString("gyuid", "");

        loginViewModel.login(new MobileRequest(phone, phoneCode)).observe(this, apiResult -> {
            handleMobileLoginResult(apiResult);
        });
    }

    /**
     * Status 1 shows the loading dialog and every other status dismisses it. Status 3 toasts the
     * exception message, if any, and leaves the user here; status 2 opens MainActivity and
     * finishes this screen. The default branch sits before case 2, but each branch ends in break,
     * so that order changes nothing.
     */
    private void handleMobileLoginResult(ApiResult apiResult) {
        switch (apiResult.status) {
            case 1 : // 加载中
                LoadingDialogManager.getInstance().show(getSupportFragmentManager());
                break;
            case 3 : // 失败
                Exception e = apiResult.exception;
                if (e != null) {
                    Tools.showToast(e.getMessage());
                }
                LoadingDialogManager.getInstance().dismiss();
                break;
            default :
                LoadingDialogManager.getInstance().dismiss();
                break;
            case 2 : // 成功
                LoadingDialogManager.getInstance().dismiss();
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * Sets the window's soft-input mode to always hidden, a setting that stays on the window, then
     * asks Tools to hide the keyboard for the given field.
     */
    private void hideInputKeyboard(EditText editText) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Tools.hideSystemSoftInputKeyboard(editText);
    }

    @OnClick
    public void onClick(View view) {
        int viewId = view.getId();
        // An empty trimmed number stops here with a toast. Otherwise focus moves to the code field
        // and the countdown starts before the SMS request is sent, so the button stays locked for
        // the full countdown even if the request fails.
        if (viewId == R.id.id_button_obtain) {
            String phone = inputPhone.getText().toString().trim();
            if (StringUtils.isEmpty(phone)) {
                Tools.showToast(R.string.str_input_number);
                return;
            }

            // 获取焦点
            inputPhoneCode.requestFocus();

            if (idButtonObtain != null) {
                // 禁用按钮并显示倒计时
                idButtonObtain.setEnabled(false);
                idButtonObtain.setTime(countdownSeconds);
                idButtonObtain.setTimeSuffix("秒");
                inputPhone.setEnabled(false);
                idButtonObtain.setRemainingTimeListener(remainingTime -> {
                    onRemainingTimeChanged(remainingTime);
                });
                idButtonObtain.startCountdown();
            }

            // 获取验证码
            LoginViewModel.sendSmsCode(new SmsCodeRequest(phone)).observe(this, apiResult -> {
                // The result goes to the static handleSmsCodeResult, which touches no view;
                // sendSmsCode itself is called on the class rather than on loginViewModel.
                handleSmsCodeResult(apiResult);
            });

        } else if (viewId == R.id.btn_wx_login) {
            // Only opens the loading dialog and starts the external login; the flow continues in
            // wxThirdLogin when a WxLoginEvent arrives.
            LoadingDialogManager.getInstance().show(getSupportFragmentManager());
            WxLoginManager.getInstance().login();
        }
    }

    /**
     * Acts only at zero or below: stops the countdown, restores the obtain button's label and
     * enabled state, and unlocks the number field.
     */
    private void onRemainingTimeChanged(long remainingTime) {
        if (remainingTime <= 0) {
            idButtonObtain.stopCountdown();
            idButtonObtain.setEnabled(true);
            idButtonObtain.setText(R.string.str_send_code);
            inputPhone.setEnabled(true);
        }
    }

    /**
     * Status 3 toasts the exception message. Status 2 toasts the response's reason, with the check
     * code appended when ILogger.DEBUG is set. Other statuses, loading included, are ignored, so
     * no dialog appears for this request.
     */
    private static void handleSmsCodeResult(ApiResult apiResult) {
        switch (apiResult.status) {
            case 3: // 失败
                Exception e = apiResult.exception;
                if (e != null) {
                    Tools.showToast(e.getMessage());
                }
                break;
            case 2: // 成功
                SmsCodeResponse response = (SmsCodeResponse) apiResult.data;
                StringBuilder contentBuilder = new StringBuilder();
                contentBuilder.append(response.getReason());
                if (ILogger.DEBUG) {
                    contentBuilder.append(response.getCheckCode());
                }
                Tools.showToast(contentBuilder.toString());
                break;
        }
    }

    /**
     * Runs on the main thread, as the dialog and view calls need. An empty code dismisses the
     * dialog opened by onClick; any other code fetches the WeChat user info.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxThirdLogin(WxLoginEvent event) {
        String code = event.code;
        if (ILogger.DEBUG) {
            ILogger.w("微信第三方登录：" + code);
        }

        if (!StringUtils.isEmpty(code)) {
            loginViewModel.getWxUserInfo(new WxuserinfoRequest(code)).observe(this, apiResult -> {
                handleWxUserInfoResult(apiResult);
            });
        } else {
            LoadingDialogManager.getInstance().dismiss();
        }
    }

    /**
     * Status 2 keeps the loading dialog open and chains into loginWithWx; other statuses handle
     * the dialog and toast as in handleMobileLoginResult.
     */
    private void handleWxUserInfoResult(ApiResult apiResult) {
        switch (apiResult.status) {
            case 1 : // 加载中
                LoadingDialogManager.getInstance().show(getSupportFragmentManager());
                break;
            default :
                LoadingDialogManager.getInstance().dismiss();
                break;
            case 3 : // 失败
                Exception e = apiResult.exception;
                if (e != null) {
                    Tools.showToast(e.getMessage());
                }
                LoadingDialogManager.getInstance().dismiss();
                break;
            case 2 : // 成功
                loginViewModel.loginWithWx().observe(this, loginResult -> {
                    handleLoginFinished(loginResult);
                });
                break;
        }
    }

    /**
     * Matches handleMobileLoginResult except that status 1 does nothing, since the dialog is
     * already showing from the user-info step.
     */
    private void handleLoginFinished(ApiResult apiResult) {
        switch (apiResult.status) {
            case 1 : // 加载中
                break;
            default :
                LoadingDialogManager.getInstance().dismiss();
                break;
            case 3 : // 失败
                Exception e = apiResult.exception;
                if (e != null) {
                    Tools.showToast(e.getMessage());
                }
                LoadingDialogManager.getInstance().dismiss();
                break;
            case 2 : // 成功
                LoadingDialogManager.getInstance().dismiss();
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    public final boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public final boolean isSwipeBackEnabled() {
        return false;
    }

    /**
     * Stops location under the same permission check that started it in initView.
     */
    @Override
    public void onStop() {
        if (PermissionUtils.hasPermissions(mContext, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            // 停止定位
            MyApplication.getInstance().getLocationService().stop();
        }

        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Stops the code countdown before teardown.
        if (idButtonObtain != null) {
            // 停止定时器
            idButtonObtain.stopCountdown();
        }

        super.onDestroy();
    }
}
