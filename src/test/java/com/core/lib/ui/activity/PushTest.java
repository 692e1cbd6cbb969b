/*
 * Checks where a tapped push or an incoming call leads by building PushNotifyActivity with a
 * push's extras and reading the next activity the application was asked to start. Every test first
 * signs in the same user and waits for the backend's config. push builds extras addressed to that
 * user, tap runs the screen until it finishes, and throughTheStart follows a push handed to
 * SplashActivity on through the home screen. Pushes for another recipient or of an unknown kind
 * start nothing. Incoming calls open CallActivity either at once or through a notification.
 */
package com.core.lib.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.TestSupport.waitFor;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.core.lib.MyApplication;
import com.core.lib.http.model.Push;
import com.core.lib.http.model.response.ConfigResponse;
import com.core.lib.util.Tools;
import com.ixdadex.callplugin.ui.CallActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import backend.Backend;
import unnamed.CallNotificationHelper;
import unnamed.DateInviteParams;
import unnamed.TestSupport;

/** Taps on pushes and incoming calls. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * The signed-in user's backend record; its guid addresses each push.
     */
    private JSONObject me;

    @BeforeClass
    public static void server() {
        TestSupport.backend();
    }

    @Before
    public void signIn() {
        me = TestSupport.login("小明");
        // Waits until the config loaded after login reports this module status as 1, so every test
        // starts with the server's config in place; the call test later replaces it.
        waitFor(() -> Tools.getConfig().getNearbyAnchorModuleStatus() == 1);
    }

    /** A notification's extras for the signed-in user. */
    private Intent push(String from) {
        // from names the kind of push; sendUid 10001 and sendName are the sender that the opened
        // screens must carry on.
        return new Intent(MyApplication.getInstance(), PushNotifyActivity.class).putExtra("from", from)
                .putExtra("recvUserId", Backend.guid(me)).putExtra("sendUid", 10001L).putExtra("sendName", "小雨");
    }

    /** Opens PushNotifyActivity as the tap would, until it closes; the screen it started. */
    private static Intent tap(Intent push) {
        // Null comes back when the screen closes without starting anything, which the tests use to
        // detect refused pushes.
        Activity activity = Robolectric.buildActivity(PushNotifyActivity.class, push).setup().get();
        waitFor(activity::isFinishing);
        return shadowOf(MyApplication.getInstance()).getNextStartedActivity();
    }

    /** The screen that the home opens for a push handed on through the start. */
    private static Intent throughTheStart(Intent splash) {
        // The push must first go to the splash screen; startNext runs it on to the home screen,
        // whose own next start is the push's target.
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        Activity main = TestSupport.startNext(Robolectric.buildActivity(SplashActivity.class, splash).setup().get());
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void privateMessageOpensTheChatThroughTheStart() {
        Intent chat = throughTheStart(tap(push("PushToChatActivity")));
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(10001L, chat.getLongExtra("sendUid", 0));
        assertEquals("小雨", chat.getStringExtra("sendName"));
    }

    @Test
    public void datingRoomPushOpensTheRoomByItsTypeThroughTheStart() {
        // Room type 2 opens the common room, with the room's id and name passed through.
        Intent room = throughTheStart(tap(push("PushToDatingRoomActivity").putExtra("roomId", 9001L).putExtra("roomType", 2)
                .putExtra("roomName", "小雨的相亲房")));
        assertEquals("com.ixdadex.datingplugin.ui.CommonRoomActivity", room.getComponent().getClassName());
        assertEquals(9001L, room.getLongExtra("roomId", 0));
        assertEquals("小雨的相亲房", room.getStringExtra("roomName"));
        Intent home = tap(push("PushToDatingRoomActivity").putExtra("roomId", 9001L).putExtra("roomType", 1)); // the home is up
        // With the home screen already up, the tap hands the push to MainActivity, and room type 1
        // there opens the exclusive room.
        room = shadowOf(Robolectric.buildActivity(MainActivity.class, home).setup().get()).getNextStartedActivity();
        assertEquals("com.ixdadex.datingplugin.ui.ExclusiveRoomActivity", room.getComponent().getClassName());
    }

    @Test
    public void invitesAndWrongRecipient() {
        Intent invite = tap(push("PushToShowDatingInvite").putExtra("roomId", 9001L));
        assertEquals(DatingInviteActivity.class.getName(), invite.getComponent().getClassName());
        // The invite's title wraps the room name in # marks, and its host is the push's sender.
        DateInviteParams params = (DateInviteParams) invite.getSerializableExtra("dateInviteParams");
        assertEquals("# 小雨的相亲房 #", params.title);
        assertEquals("小雨", params.hostNickName);
        invite = tap(push("PushToHomeInviteMsgActivity").putExtra("sendUserIcon", ""));
        assertEquals(HomeInviteMsgActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals("小雨", ((Push) invite.getSerializableExtra("pushMsg")).getExt().get("nickName"));
        // A recipient id other than the signed-in user's guid, and an unknown from, both end with
        // no screen started.
        assertNull(tap(push("PushToHomeInviteMsgActivity").putExtra("recvUserId", 1L)));
        assertNull(tap(push("PushToNowhere")));
    }

    /** The tapped push's own screen is in the foreground: the call screen opens at once, with no other screen up. */
    @Test
    public void callPushOpensTheCallScreen() throws Exception {
        Intent call = tap(push("PushToNewVoiceCall").putExtra("roomId", 700L).putExtra("userId", 10001L).putExtra("nickName", "小雨"));
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(700L, call.getLongExtra("roomId", 0));
        // A voice call push opens the call with room type 9 and invite call type 1, for the push's
        // room 700.
        assertEquals(9, call.getIntExtra("roomType", 0));
        assertEquals(1, call.getIntExtra("inviteCallType", 0));
        // Replaces the application's private config by reflection with an empty ConfigResponse;
        // after that, a video call push starts nothing.
        Field config = MyApplication.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(MyApplication.getInstance(), new ConfigResponse()); // none loaded: calls are off
        assertNull(tap(push("PushToNewVideoCall").putExtra("roomId", 700L).putExtra("userId", 10001L)));
    }

    @Test
    public void callInTheBackgroundPostsANotificationThatOpensTheCallScreen() throws Exception {
        // Raises an incoming call for room 700 from user 10001; this only posts a notification and
        // starts no screen.
        CallNotificationHelper.showIncomingCall(700, 8, 10001, "小雨", "", 2);
        NotificationManager manager = MyApplication.getInstance().getSystemService(NotificationManager.class);
        waitFor(() -> shadowOf(manager).size() == 1);
        Notification notification = shadowOf(manager).getNotification(CallNotificationHelper.NOTIFICATION_ID);
        assertEquals("小雨邀请你通话", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Nothing starts until the notification's full-screen intent is sent.
        assertNull(shadowOf(MyApplication.getInstance()).getNextStartedActivity());
        notification.fullScreenIntent.send();
        // Sending it cancels the notification and starts the call screen, with the caller as
        // remoteUid.
        waitFor(() -> shadowOf(manager).size() == 0);
        Intent call = shadowOf(MyApplication.getInstance()).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(10001L, call.getLongExtra("remoteUid", 0));
    }
}
