package com.core.lib.ui.activity;

/** An invite to a VIP dating room, or to a call (its caller's name and avatar). */
public class DatingVipInviteActivity extends DatingInviteActivity {
}
