/*
 * Binds MyDiamondActivity's two text views by id into its fields. Clicks on the recharge button go
 * through a debouncing listener to onClick, and unbind clears that listener.
 */
package com.core.lib.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;
import unnamed.R;

public class MyDiamondActivity_ViewBinding implements Unbinder {

    private MyDiamondActivity target;

    private View rechargeButtonView;

    public MyDiamondActivity_ViewBinding(MyDiamondActivity target, View view) {
        this.target = target;

        target.tvMyDiamond = Utils.findRequiredViewAsType(view, R.id.tv_my_diamond, "field 'tvMyDiamond'", TextView.class);
        target.tvDiamondDesc = Utils.findRequiredViewAsType(view, R.id.tv_diamond_desc, "field 'tvDiamondDesc'", TextView.class);

        // The button has no field in the activity; the view is kept here only so unbind can remove
        // its listener.
        View rechargeButtonView = Utils.findRequiredView(view, R.id.btn_my_diamond_recharge, "method 'onClick'");
        this.rechargeButtonView = rechargeButtonView;
        rechargeButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        target = null;

        rechargeButtonView.setOnClickListener(null);
        rechargeButtonView = null;
    }
}
