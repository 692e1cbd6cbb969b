/*
 * Wires LoginActivity's views by id. Each required view is looked up, cast to the field's type and
 * assigned straight into the activity. The obtain and WeChat buttons get debouncing listeners that
 * forward to onClick, and unbind reverses that listener wiring.
 */
package com.core.lib.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import com.core.lib.ui.widget.ShowTiemTextView;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;
import unnamed.R;

public class LoginActivity_ViewBinding implements Unbinder {

    private LoginActivity target;

    /**
     * Kept only so unbind can detach the listeners set in the constructor.
     */
    private View obtainButtonView;
    private View wxLoginView;

    public LoginActivity_ViewBinding(LoginActivity target, View view) {
        this.target = target;

        target.inputPhone = Utils.findRequiredViewAsType(view, R.id.input_phone, "field 'inputPhone'", EditText.class);
        target.inputPhoneCode = Utils.findRequiredViewAsType(view, R.id.input_phone_code, "field 'inputPhoneCode'", EditText.class);
        View obtainButtonView = Utils.findRequiredView(view, R.id.id_button_obtain, "field 'idButtonObtain' and method 'onClick'");
        target.idButtonObtain = Utils.castView(obtainButtonView, R.id.id_button_obtain, "field 'idButtonObtain'", ShowTiemTextView.class);
        this.obtainButtonView = obtainButtonView;
        obtainButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.btnPhoneLogin = Utils.findRequiredViewAsType(view, R.id.btn_phone_login, "field 'btnPhoneLogin'", TextView.class);
        target.logoText = Utils.findRequiredViewAsType(view, R.id.logo_text, "field 'logoText'", TextView.class);

        // btn_wx_login has no field in the activity; only its click is wired, so
        // LoginActivity.onClick tells it apart by id alone.
        View wxLoginView = Utils.findRequiredView(view, R.id.btn_wx_login, "method 'onClick'");
        this.wxLoginView = wxLoginView;
        wxLoginView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Nulls target and clears both listeners; the activity's own view fields keep their last
        // values.
        target = null;

        obtainButtonView.setOnClickListener(null);
        obtainButtonView = null;

        wxLoginView.setOnClickListener(null);
        wxLoginView = null;
    }
}
