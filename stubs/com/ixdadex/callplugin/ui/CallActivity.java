package com.ixdadex.callplugin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.basetools.task.AbstractCreateChannelFailureTask;
import com.basetools.task.AbstractCreateChannelSuccessTask;
import com.basetools.task.AbstractHeartbeatFailureTask;
import com.basetools.task.AbstractHeartbeatSuccessTask;
import com.basetools.task.AbstractJoinChannelFailureTask;
import com.basetools.task.AbstractJoinChannelSuccessTask;
import com.ixdadex.callplugin.callapi.CallApiImpl;
import com.ixdadex.callplugin.callapi.CallServiceImpl;

import unnamed.CallManager;
import unnamed.R;

/**
 * Stand-in for the call plug-in's call screen (outside code, not part of this project; no audio or
 * video). It does the plug-in's part through the app's CallApiImpl and CallServiceImpl: shows the
 * remote user and the price, creates the channel when it was started without one, joins it (the
 * called side after answering, with the ring tone until then), beats every few seconds while the
 * call lasts, gives the quick gift or opens the app's gift and recharge dialogs, hangs up (leave;
 * also when the screen closes) or refuses (also when it closes while ringing), leaves a channel
 * whose answer comes after the end, and tells the app when the screen closes.
 * Extras: roomId (0: none yet), roomType (8 video, 9 voice), remoteUid, remoteNickname,
 * remoteAvatar, inviteCallType (0: this user calls; 1, 2: this user is called).
 */
public class CallActivity extends Activity {
    private static final long HEARTBEAT_MS = 5000;
    /** The plug-in's quick gift: the server's first gift. */
    private static final String GIFT_ID = "1";
    private final CallApiImpl callApi = new CallApiImpl();
    private final CallServiceImpl callService = new CallServiceImpl();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable heartbeat = this::heartbeat;
    private long roomId;
    private int roomType;
    private long remoteUid;
    private String nickname;
    private String avatar;
    private boolean calling;
    private String channel;
    private boolean ended;
    private TextView tvState;
    private TextView tvBalance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        Intent intent = getIntent();
        roomId = intent.getLongExtra("roomId", 0);
        roomType = intent.getIntExtra("roomType", 8);
        remoteUid = intent.getLongExtra("remoteUid", 0);
        nickname = intent.getStringExtra("remoteNickname");
        avatar = intent.getStringExtra("remoteAvatar");
        calling = intent.getIntExtra("inviteCallType", 0) == 0;
        tvState = findViewById(R.id.tv_call_state);
        tvBalance = findViewById(R.id.tv_call_balance);
        ((TextView) findViewById(R.id.tv_call_name)).setText(nickname);
        callService.loadImage(this, avatar, (ImageView) findViewById(R.id.iv_call_avatar));
        TextView tvPrice = findViewById(R.id.tv_call_price);
        callService.getCallPricePer(anchorId(), (video, voice) ->
                tvPrice.setText(getString(R.string.str_dating_price_format, roomType == 9 ? voice : video)));
        showBalance(callService.getDiamondBalance());
        Button btnGift = findViewById(R.id.btn_call_gift);
        callService.getGiftIcon(GIFT_ID, drawable -> btnGift.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null));
        btnGift.setOnClickListener(v -> {
            callApi.giveGift(this, remoteUid, roomId, GIFT_ID, 1);
            ((TextView) findViewById(R.id.tv_call_gift_anim)).setText(callService.getGiftSvgaPath(GIFT_ID));
        });
        findViewById(R.id.btn_call_gift_more).setOnClickListener(v ->
                callService.showGiveGiftDialog(this, remoteUid, callService.getDiamondBalance(), nickname, avatar));
        findViewById(R.id.btn_call_recharge).setOnClickListener(v ->
                callService.showRechargeDialog(this, roomId, callService.getDiamondBalance()));
        findViewById(R.id.btn_call_answer).setOnClickListener(v -> answer());
        findViewById(R.id.btn_call_refuse).setOnClickListener(v -> refuse());
        findViewById(R.id.btn_call_hangup).setOnClickListener(v -> hangUp());
        if (calling) {
            tvState.setText(R.string.str_call_calling);
            showButtons(false);
            if (roomId > 0) {
                join(String.valueOf(roomId));
            } else {
                callApi.createChannel(roomType, remoteUid, new AbstractCreateChannelSuccessTask() {
                    @Override
                    public void run(String channel) {
                        if (!late(channel)) join(channel);
                    }
                }, new AbstractCreateChannelFailureTask() {
                    @Override
                    public void run() {
                        if (!late(null)) close();
                    }
                });
            }
        } else {
            tvState.setText(R.string.str_call_invite);
            showButtons(true);
            callService.startCallInviteSound(callService.isAnchor());
        }
    }

    private void showButtons(boolean ringing) {
        findViewById(R.id.btn_call_answer).setVisibility(ringing ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_call_refuse).setVisibility(ringing ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_call_hangup).setVisibility(ringing ? View.GONE : View.VISIBLE);
    }

    private void showBalance(long balance) {
        tvBalance.setText(getString(R.string.str_call_balance_format, balance));
    }

    private void answer() {
        callService.stopCallInviteSound();
        showButtons(false);
        join(String.valueOf(roomId));
    }

    private void join(String channelId) {
        channel = channelId;
        roomId = Long.parseLong(channelId);
        callApi.joinChannel(channelId, new AbstractJoinChannelSuccessTask() {
            @Override
            public void run(String token) {
                if (late(channelId)) return;
                CallManager.getInstance().setInCall(true);
                tvState.setText(R.string.str_call_connected);
                callApi.logMonitoring("callConnected");
                heartbeat();
            }
        }, new AbstractJoinChannelFailureTask() {
            @Override
            public void run() {
                if (!late(null)) close();
            }
        });
    }

    /** An answer after the call ended: leaves the channel that it names and changes nothing else. */
    private boolean late(String channelId) {
        if (ended && channelId != null) callApi.leaveChannel(channelId, null, null);
        return ended;
    }

    /** The called side, whose price the call costs. */
    private long anchorId() {
        return calling ? remoteUid : callService.getUserId();
    }

    /** Pays the call's time. Ends the call when it can't. */
    private void heartbeat() {
        if (ended) {
            return;
        }
        callApi.heartBeat(channel, anchorId(), new AbstractHeartbeatSuccessTask() {
            @Override
            public void run(long diamondNum) {
                showBalance(diamondNum);
                handler.postDelayed(heartbeat, HEARTBEAT_MS);
            }
        }, new AbstractHeartbeatFailureTask() {
            @Override
            public void run() {
                hangUp();
            }
        });
    }

    private void hangUp() {
        if (ended) {
            return;
        }
        if (!calling && channel == null) {
            refuse(); // still ringing
            return;
        }
        ended = true;
        handler.removeCallbacks(heartbeat);
        if (channel == null) {
            close();
        } else {
            callApi.leaveChannel(channel, this::close, this::close);
        }
    }

    private void refuse() {
        ended = true;
        callService.stopCallInviteSound();
        callApi.refuseCall(remoteUid, roomType, this::close, this::close);
    }

    private void close() {
        ended = true;
        CallManager.getInstance().setInCall(false);
        callService.onCallActivityFinish(remoteUid, nickname, avatar);
        finish();
    }

    /** Closing the screen ends the call as hanging up does, or refuses it while it rings. */
    @Override
    protected void onDestroy() {
        hangUp();
        super.onDestroy();
    }
}
