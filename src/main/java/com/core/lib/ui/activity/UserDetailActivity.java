package com.core.lib.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import unnamed.R;

/** A user's page, reached from a chat avatar: shows the user id it is handed ("guid"). */
public class UserDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getString(R.string.str_user_detail, getIntent().getStringExtra("guid")));
        setContentView(text);
    }
}
