package com.core.lib.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import unnamed.R;

/** A user's dynamics, reached from a chat's dynamic card: shows whose ("sendName"). */
public class DynamicActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getString(R.string.str_user_dynamic, getIntent().getStringExtra("sendName")));
        setContentView(text);
    }
}
