/*
 * Lets the user submit a real name and an ID card number for identity verification. Two text
 * watchers keep the submit button enabled only while both trimmed fields are non-empty. The click
 * handler checks the same condition again before building an IdentityCheckRequest. The request
 * goes through PayViewModel, and handleCheckResult observes the result; on success it marks the
 * cached user as verified and closes the page.
 */
package com.core.lib.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.lib.widget.ToolBarFragment;
import com.core.lib.MyApplication;
import com.core.lib.http.model.UserDetail;
import com.core.lib.http.model.request.IdentityCheckRequest;
import com.core.lib.util.Tools;

import unnamed.ApiResult;
import unnamed.BaseToolbarActivity;
import unnamed.PayViewModel;
import unnamed.R;

/**
 * 实名认证页面
 */
public class RealNameActivity extends BaseToolbarActivity {

    @BindView(R.id.et_real_name)
    EditText etRealName;
    @BindView(R.id.et_id_card)
    EditText etIdCard;
    @BindView(R.id.btn_submit)
    Button btnSubmit;

    /**
     * Each watcher sets only its own flag and reads the other one, so the button state always
     * depends on both fields.
     */
    private boolean hasRealName;
    private boolean hasIdCard;

    private PayViewModel viewModel;

    @Override
    public int getLayoutId() {
        return R.layout.activity_real_name;
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        ToolBarFragment titleBar = (ToolBarFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_toolbar);
        titleBar.setTitle(R.string.str_my_real_name_certification);
        // The toolbar back icon simply finishes the page without submitting.
        titleBar.setLeftIcon(R.drawable.back_black, this::onBackClicked);

        etRealName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Because of the trim, whitespace-only input such as "   " counts as empty and
                // keeps the button disabled.
                String realName = etRealName.getText().toString().trim();

                hasRealName = !TextUtils.isEmpty(realName);

                btnSubmit.setEnabled(hasRealName && hasIdCard);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etIdCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String idCard = etIdCard.getText().toString().trim();

                hasIdCard = !TextUtils.isEmpty(idCard);

                btnSubmit.setEnabled(hasRealName && hasIdCard);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The view model must exist before any submit click reaches onClick, because the click
        // handler calls it directly.
        viewModel = ViewModelProviders.of(this).get(PayViewModel.class);
        viewModel.loadData();
    }

    private void onBackClicked(View v) {
        finish();
    }

    @OnClick
    public void onClick(View v) {
        // Only the submit button is handled. The fields are read and trimmed again here, so no
        // request carries a blank value whatever state the button is in.
        if (v.getId() == R.id.btn_submit) {
            String realName = etRealName.getText().toString().trim();
            String idCard = etIdCard.getText().toString().trim();
            if (!TextUtils.isEmpty(realName) && !TextUtils.isEmpty(idCard)) {
                // 身份验证
                IdentityCheckRequest request = new IdentityCheckRequest(realName,
                        idCard);
                // The result is observed with this activity as lifecycle owner, so delivery stops
                // once the activity is destroyed.
                viewModel.submitIdentityCheck(request).observe(this, this::handleCheckResult);
            }
        }
    }

    /**
     * Statuses 2 and 4 both count as success. The cached user gets realNameAuthenticationStatus 1
     * and is stored back before the page closes. Status 3 shows the server message if there is one,
     * and any other status leaves the page open without feedback.
     */
    private void handleCheckResult(ApiResult result) {
        switch (result.status) {
            case 2:
            case 4: {
                UserDetail userDetail = MyApplication.getInstance().getCurrentUser();
                // Without a cached user or user base the status is not updated, but the success
                // toast and the close still happen.
                if (userDetail != null && userDetail.getUserBase() != null) {
                    userDetail.getUserBase().setRealNameAuthenticationStatus(1);
                    MyApplication.getInstance().setCurrentUser(userDetail);
                }
                Tools.showToast(R.string.str_success);
                finish();
                break;
            }
            case 3: {
                if (result.exception != null && !TextUtils.isEmpty(result.exception.getMessage())) {
                    Tools.showToast(result.exception.getMessage());
                }
                break;
            }
        }
    }

    /**
     * Swipe-back is turned off for this page.
     */
    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }
}
