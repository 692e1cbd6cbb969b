/*
 * Shows a bill screen with a back button and a tab bar holding three fragments: income details,
 * withdrawal records and expenditure details. The tabs are built as TabMode entries and handed to
 * FriendsTabFragment, which reports tab changes through the supplied callback.
 */
package com.core.lib.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.base.lib.widget.ToolBarFragment;
import com.core.lib.http.model.TabMode;
import com.core.lib.ui.fragment.ExpenditureDetailsFragment;
import com.core.lib.ui.fragment.IncomeDetailsFragment;
import com.core.lib.ui.fragment.WithdrawFragment;
import com.core.lib.ui.widget.FriendsTabFragment;

import java.util.ArrayList;

import unnamed.CoreBaseActivity;
import unnamed.R;

public class MyBillActivity extends CoreBaseActivity {

    @Override
    public final int getLayoutId() {
        return R.layout.activity_my_bill;
    }

    @Override
    public final void initView(Bundle savedInstanceState) {
        ToolBarFragment toolbarFragment =
                (ToolBarFragment) getSupportFragmentManager().findFragmentById(R.id.tool_bar_fragment);
        toolbarFragment.setTitle(R.string.str_my_bill);
        toolbarFragment.setLeftButton(R.drawable.back_black, view -> {
            onBackClick(view);
        });

        FriendsTabFragment tabFragment = (FriendsTabFragment) getSupportFragmentManager()
                .findFragmentById(R.id.tab_bar_fragment);

        // Entries are added in the order income, withdrawal, expenditure, while their ids run
        // 1000, 3000, 2000, so an id does not follow its list position.
        ArrayList<TabMode> tabModes = new ArrayList<>();
        TabMode incomeTab = new TabMode
                (1000, getString(R.string.str_income_details), R.color.friends_tab_text_color_selector, new IncomeDetailsFragment());
        // Only the income tab is marked as the default, so it is the one shown first.
        incomeTab.setDefaultShow(true);
        tabModes.add(incomeTab);
        tabModes.add(new TabMode
                (3000, getString(R.string.str_withdraw_record), R.color.friends_tab_text_color_selector, new WithdrawFragment()));
        tabModes.add(new TabMode
                (2000, getString(R.string.str_expenditure_details), R.color.friends_tab_text_color_selector, new ExpenditureDetailsFragment()));
        tabFragment.setTabs(this, tabModes, (id, position) -> {
            onTabChanged(id, position);
        });
    }

    private void onBackClick(View view) {
        finish();
    }

    private static void onTabChanged(int id, int position) {
    }
}
