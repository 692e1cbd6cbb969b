/*
 * Screen showing one dating-room invite built from the DateInviteParams in the intent extra
 * "dateInviteParams": its title, the host's name and avatar, a partner line and the price text.
 */
package com.core.lib.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.lib.util.ImgUtils;

import unnamed.DateInviteParams;
import unnamed.R;

/** An invite to a dating room: the room's title, its host, the partner on offer and the price. */
public class DatingInviteActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        // The extra must be present, because the views below read its fields directly.
        DateInviteParams params = (DateInviteParams) getIntent().getSerializableExtra("dateInviteParams");
        ((TextView) findViewById(R.id.tv_invite_title)).setText(params.title);
        ((TextView) findViewById(R.id.tv_invite_name)).setText(params.hostNickName != null ? params.hostNickName : params.nickname);
        ((TextView) findViewById(R.id.tv_invite_info)).setText(params.partnerNickName == null ? null : params.partnerNickName + " " + params.partnerInfo);
        ((TextView) findViewById(R.id.tv_invite_price)).setText(params.priceText);
        // The avatar falls back to params.avatar when there is no host icon, just as the name
        // falls back to nickname; the partner line is left empty when partnerNickName is null.
        ImgUtils.loadCircle(this, params.hostIconUrl != null ? params.hostIconUrl : params.avatar, (ImageView) findViewById(R.id.iv_invite_avatar));
    }
}
