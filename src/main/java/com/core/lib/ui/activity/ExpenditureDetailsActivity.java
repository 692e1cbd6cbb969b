/*
 * Builds a screen from activity_expenditure_details and sets up the toolbar fragment in that
 * layout with the expenditure details title and a back arrow that closes the screen.
 */
package com.core.lib.ui.activity;

import android.os.Bundle;

import com.base.lib.widget.ToolBarFragment;

import unnamed.CoreBaseActivity;
import unnamed.R;

/** Shows ExpenditureDetailsFragment under a title bar. */
public class ExpenditureDetailsActivity extends CoreBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_expenditure_details;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The cast needs tool_bar_fragment in the layout to be a ToolBarFragment; if the layout
        // holds no such fragment, findFragmentById returns null.
        ToolBarFragment toolbarFragment = (ToolBarFragment) getSupportFragmentManager().findFragmentById(R.id.tool_bar_fragment);
        toolbarFragment.setTitle(R.string.str_expenditure_details);
        toolbarFragment.setLeftButton(R.drawable.back_black, view -> finish());
    }
}
