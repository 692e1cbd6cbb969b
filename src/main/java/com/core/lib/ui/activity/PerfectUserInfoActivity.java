package com.core.lib.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import unnamed.R;

/** Where a chat link asks the user to complete the profile. */
public class PerfectUserInfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.str_perfect_user_info);
        setContentView(text);
    }
}
