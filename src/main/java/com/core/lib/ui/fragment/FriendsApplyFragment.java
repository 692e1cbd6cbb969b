package com.core.lib.ui.fragment;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProviders;

import unnamed.ListViewModel;

/**
 * 好友申请: the applications other users sent me, paged as MyApplyFragment pages mine.
 */
public class FriendsApplyFragment extends MyApplyFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MyApplyFragment takes up this fragment's view model, which then lists the applications to me.
        ViewModelProviders.of(this).get(ListViewModel.class).setApplyToMe(true);
    }
}
