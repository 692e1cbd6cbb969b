/*
 * Checks the app's side of the call plug-in against the test backend's data: calls started and
 * received through DatingPluginRouter, channels and messages through CallApiImpl, and prices
 * through CallServiceImpl. Helpers make a new anchor and a new signed-in caller, poll the
 * backend's channel table for a caller's channel, and poll the application's started intents for a
 * given screen. Tests close CallActivity in different states, then read the channel's state on the
 * backend and the next screen the app opens.
 */
package com.ixdadex.callplugin.callapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.TestSupport.waitFor;
import static unnamed.TestSupport.waitForToast;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.base.lib.util.PreferencesTools;
import com.basetools.task.AbstractCreateChannelFailureTask;
import com.basetools.task.AbstractCreateChannelSuccessTask;
import com.core.lib.MyApplication;
import com.core.lib.ui.activity.ChatActivity;
import com.core.lib.ui.activity.DatingPluginRouter;
import com.core.lib.ui.activity.DialogManagerActivity;
import com.core.lib.ui.activity.VipActivity;
import com.core.lib.util.Tools;
import com.ixdadex.callplugin.ui.CallActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;

import backend.Backend;
import unnamed.CallManager;
import unnamed.R;
import unnamed.TestSupport;

/** The app's side of the call plug-in, driven by the plug-in's stand-in screen. */
@RunWith(RobolectricTestRunner.class)
public class CallPluginTest {

    @BeforeClass
    public static void server() {
        TestSupport.backend();
    }

    /** A new anchor with these prices. */
    private static JSONObject host(int price, int audioPrice) {
        // The phone is "137" plus the last eight digits of nanoTime, so anchors made in one run
        // are unlikely to share a number.
        JSONObject host = TestSupport.backend().newUser("137" + System.nanoTime() % 100000000, "小美");
        // userType and the hostInfo prices are what the price and balance checks below read back.
        host.getJSONObject("userBase").put("userType", 1);
        host.put("hostInfo", JSON.parseObject("{\"price\":" + price + ",\"audioPrice\":" + audioPrice + "}"));
        return host;
    }

    private static JSONObject caller(long diamonds) {
        // login also signs the new user in, so the latest caller() is the current user.
        JSONObject me = TestSupport.login("阿强");
        me.getJSONObject("userBean").put("counts", diamonds);
        return me;
    }

    /** The caller's channel, once the server has it. */
    private static JSONObject channel(JSONObject caller) {
        // A one-element array lets the polling lambda keep the match it found.
        Object[] channel = new Object[1];
        // channels is a JSON object of channel records; the first whose callerId equals the
        // caller's guid is taken, and null keeps waitFor polling.
        waitFor(() -> (channel[0] = TestSupport.backend().data.getJSONObject("channels").values().stream()
                .filter(c -> ((JSONObject) c).getLongValue("callerId") == Backend.guid(caller)).findFirst().orElse(null)) != null);
        return (JSONObject) channel[0];
    }

    /** Waits for the app to start a screen of this class; its intent. */
    private static Intent started(Class<?> screen) {
        Intent[] next = new Intent[1];
        // Each poll takes the next started intent, so intents for other screens ahead of the
        // wanted one are consumed and dropped.
        waitFor(() -> (next[0] = shadowOf(MyApplication.getInstance()).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(screen.getName()));
        return next[0];
    }

    @Test
    public void callFromTheChat() {
        JSONObject host = host(50, 20);
        JSONObject early = caller(500);
        DatingPluginRouter.sendNewCallInvite(0, 8, Backend.guid(host), "小美", "", null);
        // closed while calling, before the looper can hand it the channel's answer
        Robolectric.buildActivity(CallActivity.class, started(CallActivity.class)).create().destroy();
        // Closing the call screen leads back to the chat with the anchor.
        started(ChatActivity.class);
        JSONObject closed = channel(early);
        waitFor(() -> "ended".equals(closed.getString("state"))); // left when its answer came
        assertFalse(CallManager.getInstance().isInCall());
        // A second caller with 500 diamonds, signed in in place of the first.
        JSONObject me = caller(500);
        DatingPluginRouter.sendNewCallInvite(0, 8, Backend.guid(host), "小美", "", null);
        ActivityController<CallActivity> controller = Robolectric.buildActivity(CallActivity.class, started(CallActivity.class)).setup();
        CallActivity call = controller.get();
        // 450 is the 500 set by caller() less the anchor's 50 video price.
        waitFor(() -> "余额：450钻石".equals(((TextView) call.findViewById(R.id.tv_call_balance)).getText().toString()));
        JSONObject channel = channel(me);
        assertTrue(CallManager.getInstance().isInCall());
        assertEquals("50钻石/分钟", ((TextView) call.findViewById(R.id.tv_call_price)).getText().toString());
        call.findViewById(R.id.btn_call_gift).performClick();
        waitForToast("赠送成功");
        // The gift took 10 more on the backend's record, leaving 440.
        assertEquals(440, me.getJSONObject("userBean").getLongValue("counts"));
        controller.pause().stop().destroy(); // closed without hanging up
        waitFor(() -> !CallManager.getInstance().isInCall());
        assertEquals("ended", channel.getString("state"));
        Intent chat = started(ChatActivity.class);
        assertEquals(Backend.guid(host), chat.getLongExtra("sendUid", 0));
        // from tells ChatActivity where the start came from; here it is
        // CallServiceImpl.FROM_PUSH_CHATACTIVITY2.
        assertEquals(CallServiceImpl.FROM_PUSH_CHATACTIVITY2, chat.getStringExtra("from"));
    }

    @Test
    public void calledAnchorRingsOpensDialogsAndRefusesWhenClosedUnanswered() {
        JSONObject them = caller(500);
        JSONObject me = host(80, 40);
        String[] channel = new String[1];
        // Created while the caller them is signed in, with no failure task; the success task only
        // records the channel id.
        new CallApiImpl().createChannel(8, Backend.guid(me), new AbstractCreateChannelSuccessTask() {
            @Override
            public void run(String id) {
                channel[0] = id;
            }
        }, null);
        waitFor(() -> channel[0] != null);
        // The anchor's balance is set before signing in, so the call screen shows 120.
        me.getJSONObject("userBean").put("counts", 120);
        TestSupport.signIn(me);
        String ring = "http://cdn.example/audio/video_call_sound.mp3";
        // Registers a 1000 ms media entry for the ring's data source so ShadowMediaPlayer can
        // prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ring), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaPlayer[] player = new MediaPlayer[1];
        // Keeps the MediaPlayer the app creates so its state can be checked later.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = mediaPlayer);
        DatingPluginRouter.receivedNewCallInvite(Long.parseLong(channel[0]), 8, Backend.guid(them), "阿强", "", 1, null);
        ActivityController<CallActivity> controller = Robolectric.buildActivity(CallActivity.class, started(CallActivity.class)).setup();
        CallActivity call = controller.get();
        waitFor(() -> shadowOf(player[0]).getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals("余额：120钻石", ((TextView) call.findViewById(R.id.tv_call_balance)).getText().toString());
        waitFor(() -> "80钻石/分钟".equals(((TextView) call.findViewById(R.id.tv_call_price)).getText().toString()));
        call.findViewById(R.id.btn_call_recharge).performClick();
        assertEquals(1, started(DialogManagerActivity.class).getIntExtra("type", -1));
        call.findViewById(R.id.btn_call_gift_more).performClick();
        assertEquals(Backend.guid(them), started(DialogManagerActivity.class).getLongExtra("userId", 0));
        controller.pause().stop().destroy(); // closed unanswered
        waitFor(() -> "refused".equals(channel(them).getString("state")));
        // Closing the screen stopped the ring and ended the player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());
        assertEquals(Backend.guid(them), started(ChatActivity.class).getLongExtra("sendUid", 0));
    }

    @Test
    public void balanceAndVipRefusalsOpenTheirScreensInsteadOfTheFailureTask() {
        // 10 diamonds, below the 50 per-minute price of the anchor called next.
        caller(10);
        boolean[] failed = new boolean[1];
        AbstractCreateChannelFailureTask failure = new AbstractCreateChannelFailureTask() {
            @Override
            public void run() {
                failed[0] = true;
            }
        };
        CallApiImpl api = new CallApiImpl();
        // No success task, as only refusals are checked here.
        api.createChannel(8, Backend.guid(host(50, 20)), null, failure);
        assertEquals(1, started(DialogManagerActivity.class).getIntExtra("type", -1));
        // Calling user 10002 is refused for VIP instead and opens VipActivity.
        api.createChannel(8, 10002, null, failure);
        started(VipActivity.class);
        // Neither refusal ran the failure task.
        assertFalse(failed[0]);
        // A call to user 1 ends in the failure task.
        api.createChannel(8, 1, null, failure);
        waitFor(() -> failed[0]);
        List<Throwable> errors = new ArrayList<>();
        // Collects RxJava errors that no subscriber handles, such as a failure with no task to
        // report to.
        RxJavaPlugins.setErrorHandler(errors::add);
        api.heartBeat("1", 1, null, null); // a call the server doesn't have, and no tasks
        waitForToast("通话不存在");
        RxJavaPlugins.setErrorHandler(null);
        // The missing call surfaced only as a toast; nothing reached RxJava's global handler.
        assertEquals(List.of(), errors);
    }

    @Test
    public void privateMessageOnlyWithVip() {
        TestSupport.login("阿强");
        JSONObject host = host(50, 20);
        // Sent before userIsVip is set.
        new CallApiImpl().sendPrivateMessage(String.valueOf(Backend.guid(host)), "小美", "", "在吗");
        PreferencesTools.getInstance().putBoolean("userIsVip", true);
        new CallApiImpl().sendPrivateMessage(String.valueOf(Backend.guid(host)), "小美", "", "你好");
        waitFor(() -> host.getJSONArray("inbox") != null && !host.getJSONArray("inbox").isEmpty());
        // The inbox's first entry is the second message, so the first was never delivered.
        assertEquals("你好", host.getJSONArray("inbox").getJSONObject(0).getString("content"));
    }

    @Test
    public void unsetPriceFallsBackToTheConfig() {
        // Waits for the app's config to load with a positive video price.
        waitFor(() -> Tools.getConfig().getVideoCallPricePer() > 0);
        int[][] prices = new int[1][];
        // An anchor with video price 0 and voice price 25; the callback receives video, then
        // voice.
        new CallServiceImpl().getCallPricePer(Backend.guid(host(0, 25)), (video, voice) -> prices[0] = new int[]{video, voice});
        waitFor(() -> prices[0] != null);
        // The unset video price 0 is replaced by the config's 60, and voice 25 is kept.
        assertArrayEquals(new int[]{60, 25}, prices[0]);
    }
}
