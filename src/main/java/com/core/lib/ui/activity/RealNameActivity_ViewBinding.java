/*
 * Connects RealNameActivity to its layout. The constructor stores the name and ID fields and the
 * submit button into the activity's fields and sends debounced submit clicks to its onClick;
 * unbind undoes all of this. Each lookup throws an exception naming the field if the view is
 * missing or has the wrong type.
 */
package com.core.lib.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;
import unnamed.R;

/**
 * Binds the name and ID number fields and the submit button, and routes btn_submit clicks to
 * onClick.
 */
public class RealNameActivity_ViewBinding implements Unbinder {

    private RealNameActivity target;

    /**
     * Kept so that unbind can remove the click listener after the activity's field has been
     * cleared.
     */
    private View submitButtonView;

    public RealNameActivity_ViewBinding(RealNameActivity target, View view) {
        this.target = target;

        target.etRealName = Utils.findRequiredViewAsType(view, R.id.et_real_name, "field 'etRealName'", EditText.class);
        target.etIdCard = Utils.findRequiredViewAsType(view, R.id.et_id_card, "field 'etIdCard'", EditText.class);
        View submitButtonView = Utils.findRequiredView(view, R.id.btn_submit, "field 'btnSubmit' and method 'onClick'");
        target.btnSubmit = Utils.castView(submitButtonView, R.id.btn_submit, "field 'btnSubmit'", Button.class);
        this.submitButtonView = submitButtonView;
        // DebouncingOnClickListener ignores a click that arrives before the main thread has moved
        // on from the previous one, so a fast double tap calls onClick once.
        submitButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        RealNameActivity target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etRealName = null;
        target.etIdCard = null;
        target.btnSubmit = null;

        // The listener holds the activity as target, so it is removed too.
        submitButtonView.setOnClickListener(null);
        submitButtonView = null;
    }
}
