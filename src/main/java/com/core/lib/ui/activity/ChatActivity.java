package com.core.lib.ui.activity;

import android.os.Bundle;

import com.core.lib.ui.fragment.ChatFragment;

import unnamed.PermissionActivity;
import unnamed.R;

/**
 * Hosts the one-to-one chat, handing the fragment its extras (sendName, sendUserIcon, sendUid,
 * from, type) and its back presses.
 */
public class ChatActivity extends PermissionActivity {
    private ChatFragment chatFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        if (savedInstanceState == null) {
            chatFragment = ChatFragment.newInstance(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.chat_container, chatFragment).commitNow();
        } else {
            chatFragment = (ChatFragment) getSupportFragmentManager().findFragmentById(R.id.chat_container);
        }
    }

    @Override
    public void onBackPressed() {
        if (chatFragment == null || !chatFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
