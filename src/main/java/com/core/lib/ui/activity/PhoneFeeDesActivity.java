/*
 * Builds a screen from activity_phone_fee_des with a toolbar fragment that shows the phone fee
 * title and a back arrow that closes the screen.
 */
package com.core.lib.ui.activity;

import android.os.Bundle;

import com.base.lib.widget.ToolBarFragment;

import unnamed.CoreBaseActivity;
import unnamed.R;

/** Explains the phone credit that comes with a payment. */
public class PhoneFeeDesActivity extends CoreBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_phone_fee_des;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The layout must hold tool_bar_fragment as a ToolBarFragment, or this lookup returns
        // null.
        ToolBarFragment toolbarFragment = (ToolBarFragment) getSupportFragmentManager().findFragmentById(R.id.tool_bar_fragment);
        toolbarFragment.setTitle(R.string.str_phone_fee_des);
        toolbarFragment.setLeftButton(R.drawable.back_black, view -> finish());
    }
}
