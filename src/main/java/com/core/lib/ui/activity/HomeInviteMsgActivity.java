/*
 * Shows an invite that came with a push: the ext map of the Push passed as pushMsg supplies the
 * inviter's nickName and the icon for the round avatar, under a fixed invite title.
 */
package com.core.lib.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.lib.util.ImgUtils;
import com.core.lib.http.model.Push;

import java.util.Map;

import unnamed.R;

/** A real person's invite from a push: who invites (ext nickName, icon). */
public class HomeInviteMsgActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        // pushMsg must hold a Push whose ext map is set; a missing nickName key passes null to
        // setText, which shows no text.
        Map<String, String> ext = ((Push) getIntent().getSerializableExtra("pushMsg")).getExt();
        ((TextView) findViewById(R.id.tv_invite_title)).setText(R.string.str_home_invite);
        ((TextView) findViewById(R.id.tv_invite_name)).setText(ext.get("nickName"));
        ImgUtils.loadCircle(this, ext.get("icon"), (ImageView) findViewById(R.id.iv_invite_avatar));
    }
}
