package com.core.lib.ui.activity;

import android.os.Bundle;

import unnamed.PermissionActivity;
import unnamed.R;

/** Hosts the one-to-one chat. */
public class ChatActivity extends PermissionActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
    }
}
