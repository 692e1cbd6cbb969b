/*
 * Hosts the home screen's four tabs and opens what a tapped push points to, both when the screen
 * is created and when a later push reaches the running screen. initView marks the screen alive in
 * preferences, builds the tabs and calls openPush. onNewIntent swaps in the new intent before it
 * calls openPush again. onDestroy marks the screen gone.
 */
package com.core.lib.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.base.lib.util.PreferencesTools;
import com.core.lib.http.model.Message;
import com.core.lib.http.model.Push;
import com.core.lib.http.model.TabMode;
import com.core.lib.ui.fragment.FriendsApplyFragment;
import com.core.lib.ui.fragment.MyApplyFragment;
import com.core.lib.ui.fragment.MyFragment;
import com.core.lib.ui.fragment.MyFriendsFragment;
import com.core.lib.ui.widget.FriendsTabFragment;
import com.ixdadex.callplugin.callapi.CallServiceImpl;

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
        // Pairs with onDestroy: the stored flag reads false from here until this screen is
        // destroyed.
        PreferencesTools.getInstance().putBoolean("mainActivityOnDestroy", false);
        FriendsTabFragment tabFragment = (FriendsTabFragment) getSupportFragmentManager()
                .findFragmentById(R.id.tab_bar_fragment);
        // The tab-selected listener does nothing.
        tabFragment.setTabs(this, tabs(), (id, position) -> {
        });
        openPush();
    }

    /**
     * A tapped push handed on (extras from, pushMsg): a private message opens the chat with its
     * sender, a dating room invite opens the room.
     */
    private void openPush() {
        // push is only dereferenced inside a matching branch, so an intent without from, such as a
        // plain launch, needs no pushMsg.
        Push push = (Push) getIntent().getSerializableExtra("pushMsg");
        if ("ChatActivity".equals(getIntent().getStringExtra("from"))) {
            Message message = push.getMessage();
            DatingPluginRouter.ChatActivity(message.getSendUserName(), message.getSendUserIcon(), message.getSendUserId(),
                    CallServiceImpl.FROM_PUSH_CHATACTIVITY2);
        } else if ("DatingRoomActivity".equals(getIntent().getStringExtra("from"))) {
            // roomType arrives as a string in ext and must be a decimal integer, so "2" becomes 2.
            // The two empty strings fill the router's remaining text arguments.
            DatingPluginRouter.openRoom(push.getRoomId(), Integer.parseInt(push.getExt().get("roomType")),
                    push.getExt().get("roomName"), "", "", this, getSupportFragmentManager());
        }
    }

    /** A push that reaches the running home screen. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would keep returning the first intent, and openPush would
        // act on the old push.
        setIntent(intent);
        openPush();
    }

    /**
     * Each tab gets an id (1000 to 4000 in steps of 1000), a title, the shared text colour
     * selector and its fragment. Only the friends tab is marked to show first.
     */
    private ArrayList<TabMode> tabs() {
        ArrayList<TabMode> tabModes = new ArrayList<>();
        TabMode friends = new TabMode(1000, getString(R.string.str_tab_my_friends), R.color.friends_tab_text_color_selector, MyFriendsFragment.newInstance(0));
        friends.setDefaultShow(true);
        tabModes.add(friends);
        tabModes.add(new TabMode(2000, getString(R.string.str_tab_friends_apply), R.color.friends_tab_text_color_selector, new FriendsApplyFragment()));
        tabModes.add(new TabMode(3000, getString(R.string.str_tab_my_apply), R.color.friends_tab_text_color_selector, new MyApplyFragment()));
        tabModes.add(new TabMode(4000, getString(R.string.str_tab_me), R.color.friends_tab_text_color_selector, new MyFragment()));
        return tabModes;
    }

    @Override
    protected void onDestroy() {
        PreferencesTools.getInstance().putBoolean("mainActivityOnDestroy", true);
        super.onDestroy();
    }
}
