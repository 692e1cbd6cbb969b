/*
 * Builds a row of tab titles and keeps one child fragment per tab in tab_content, showing only the
 * selected one. setTabs needs the view from onCreateView. It inflates one title per TabMode, adds
 * each tab's fragment tagged with its id, and then selects a tab. select shows that tab's fragment
 * and hides the others, marks its title selected, and reports the tab's id and position to the
 * listener.
 */
package com.core.lib.ui.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.core.lib.http.model.TabMode;

import java.util.ArrayList;

import unnamed.R;

/** A row of tab titles over the selected tab's fragment. */
public class FriendsTabFragment extends Fragment {

    public interface OnTabChangedListener {
        void onTabChanged(int id, int position);
    }

    private LinearLayout tabLayout;
    private ArrayList<TabMode> tabs;
    private OnTabChangedListener listener;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friends_tab, container, false);
        tabLayout = view.findViewById(R.id.tab_layout);
        return view;
    }

    /**
     * Call this after onCreateView, because tabLayout is set there.
     */
    public void setTabs(FragmentActivity activity, ArrayList<TabMode> tabModes, OnTabChangedListener listener) {
        this.tabs = tabModes;
        this.listener = listener;
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        int selected = 0;
        for (int i = 0; i < tabModes.size(); i++) {
            TabMode tabMode = tabModes.get(i);
            TextView tab = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_tab, tabLayout, false);
            tab.setText(tabMode.getTitle());
            tab.setTextColor(getResources().getColorStateList(tabMode.getColorRes()));
            int position = i;
            tab.setOnClickListener(v -> select(position));
            tabLayout.addView(tab);
            // After a state restore the child manager may already hold a fragment under this tag;
            // removing it leaves only the TabMode's own fragment there.
            Fragment restored = getChildFragmentManager().findFragmentByTag(String.valueOf(tabMode.getId()));
            if (restored != null) {
                transaction.remove(restored);
            }
            transaction.add(R.id.tab_content, tabMode.getFragment(), String.valueOf(tabMode.getId()));
            // If several tabs are marked default, the last one wins; if none is, the first tab is
            // selected.
            if (tabMode.isDefaultShow()) {
                selected = i;
            }
        }
        // commitNow adds the fragments at once, so select can show and hide them right after.
        transaction.commitNow();
        select(selected);
    }

    public void select(int position) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.size(); i++) {
            // Title i matches tab i only because setTabs added the titles to tabLayout in list
            // order.
            tabLayout.getChildAt(i).setSelected(i == position);
            Fragment fragment = tabs.get(i).getFragment();
            if (i == position) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
        }
        transaction.commitNow();
        listener.onTabChanged(tabs.get(position).getId(), position);
    }
}
