package com.core.lib.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.base.lib.util.PreferencesTools;
import com.base.lib.util.StringUtils;

/** The launcher: a stored token leads home, else to the login; the extras it was given go along. */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean loggedIn = !StringUtils.isEmpty(PreferencesTools.getInstance().getString("token"));
        Intent intent = new Intent(this, loggedIn ? MainActivity.class : LoginActivity.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }
}
