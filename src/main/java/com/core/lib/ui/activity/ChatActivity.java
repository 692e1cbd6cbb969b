package com.core.lib.ui.activity;

import android.os.Bundle;
import android.view.View;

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

    /** The chat shows its own title bar for type 0 only; a <fragment> can't start hidden. */
    @Override
    protected void onStart() {
        super.onStart();
        if (getIntent().getIntExtra("type", 0) != 0) {
            findViewById(R.id.fragment_toolbar).setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        if (chatFragment == null || !chatFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
