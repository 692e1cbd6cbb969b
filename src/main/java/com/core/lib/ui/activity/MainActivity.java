package com.core.lib.ui.activity;

import android.os.Bundle;

import com.base.lib.util.PreferencesTools;
import com.core.lib.http.model.TabMode;
import com.core.lib.ui.widget.FriendsTabFragment;

import java.util.ArrayList;

import unnamed.CoreBaseActivity;
import unnamed.R;

/** The home screen: the friends lists and the me page as tabs. */
public class MainActivity extends CoreBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        PreferencesTools.getInstance().putBoolean("mainActivityOnDestroy", false);
        FriendsTabFragment tabFragment = (FriendsTabFragment) getSupportFragmentManager()
                .findFragmentById(R.id.tab_bar_fragment);
        tabFragment.setTabs(this, tabs(), (id, position) -> {
        });
    }

    private ArrayList<TabMode> tabs() {
        ArrayList<TabMode> tabModes = new ArrayList<>();
        return tabModes;
    }

    @Override
    protected void onDestroy() {
        PreferencesTools.getInstance().putBoolean("mainActivityOnDestroy", true);
        super.onDestroy();
    }
}
