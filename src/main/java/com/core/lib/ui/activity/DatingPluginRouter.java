/*
 * Static routes to screens. Chats go through openChat to ChatActivity with the extras it reads.
 * Calls use callIntent and rooms use roomIntent, both building explicit intents by class name
 * inside this app's package. Calls, chats and web pages start from the application context through
 * start, while rooms start from the activity the caller passes.
 */
package com.core.lib.ui.activity;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.core.lib.MyApplication;
import com.core.lib.ui.dialog.DialogManager;

/**
 * Opens the chat, web pages, the call plug-in's call screen and the dating plug-in's room screens.
 * The plug-ins' screens are started by class name, as the app starts the call screen.
 */
public class DatingPluginRouter {
    /**
     * Only a class name; setClassName pairs it with this app's package name, so these screens must
     * belong to this app.
     */
    public static final String CALL_ACTIVITY = "com.ixdadex.callplugin.ui.CallActivity";
    /**
     * Each room screen's simple name is appended to this prefix.
     */
    private static final String ROOM_PACKAGE = "com.ixdadex.datingplugin.ui.";

    public static void ChatActivity(String nickName, String icon, long userId) {
        ChatActivity(nickName, icon, userId, "");
    }

    public static void ChatActivity(String nickName, String icon, long userId, String from) {
        openChat(nickName, icon, userId, from, 0);
    }

    public static void datingChat(String nickName, String icon, long userId) {
        // Type 1 makes ChatActivity hide its own toolbar, which it shows only for type 0.
        openChat(nickName, icon, userId, "", 1);
    }

    /**
     * Both public chat routes end here, and from defaults to an empty string.
     */
    private static void openChat(String nickName, String icon, long userId, String from, int type) {
        Intent intent = new Intent(MyApplication.getInstance(), ChatActivity.class);
        intent.putExtra("sendName", nickName);
        intent.putExtra("sendUserIcon", icon);
        intent.putExtra("sendUid", userId);
        intent.putExtra("from", from);
        intent.putExtra("type", type);
        start(intent);
    }

    public static void showWebViewActivity(String url, String title) {
        // Opens the url with ACTION_VIEW, so whichever app handles the link shows it.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** The caller's side of a call: the call screen for the channel just created. */
    public static void sendNewCallInvite(long roomId, int roomType, long remoteUid, String nickName, String avatar, FragmentManager fragmentManager) {
        // inviteCallType is 0 on the caller's side; the called side passes on the value it
        // received.
        start(callIntent(roomId, roomType, remoteUid, nickName, avatar, 0));
    }

    /** The called side: the call screen for the channel the caller created. */
    public static void receivedNewCallInvite(long roomId, int roomType, long remoteUid, String nickName, String avatar, int inviteCallType, Object extra) {
        start(callIntent(roomId, roomType, remoteUid, nickName, avatar, inviteCallType));
    }

    private static Intent callIntent(long roomId, int roomType, long remoteUid, String nickName, String avatar, int inviteCallType) {
        Intent intent = new Intent();
        intent.setClassName(MyApplication.getInstance().getPackageName(), CALL_ACTIVITY);
        intent.putExtra("roomId", roomId);
        intent.putExtra("roomType", roomType);
        intent.putExtra("remoteUid", remoteUid);
        intent.putExtra("remoteNickname", nickName);
        intent.putExtra("remoteAvatar", avatar);
        intent.putExtra("inviteCallType", inviteCallType);
        return intent;
    }

    /**
     * Room types 1, 2 and 4–6 open directly, type 3 asks for a password first, and any other type
     * is ignored.
     */
    public static void openRoom(long roomId, int roomType, String roomName, String hostNickName, String hostIconUrl, FragmentActivity activity, FragmentManager fragmentManager) {
        // Type 1 opens the exclusive room as a guest. Type 3 opens the common room only after the
        // password dialog returns a password, with userRole 3. Types 4–6 open the multi room with
        // userRole 3.
        if (roomType == 1) {
            enterExclusiveRoom(roomId, activity, false);
        } else if (roomType == 2) {
            datingCommonRoomActivity(roomId, roomType, roomName, activity, fragmentManager);
        } else if (roomType == 3) {
            DialogManager.showRoomPasswordDialog(activity, hostNickName, hostIconUrl, password -> datingCommonRoomActivity(roomId, roomType, roomName, 3, password, activity, fragmentManager));
        } else if (roomType == 4 || roomType == 5 || roomType == 6) {
            datingMultiRoomActivity(roomId, roomType, roomName, 3, activity, fragmentManager);
        }
    }

    public static void enterExclusiveRoom(long roomId, FragmentActivity activity, boolean isHost) {
        // The exclusive room always gets roomType 1 and no roomName.
        activity.startActivity(roomIntent("ExclusiveRoomActivity", roomId, 1, null).putExtra("isHost", isHost));
    }

    public static void datingCommonRoomActivity(long roomId, int roomType, String roomName, FragmentActivity activity, FragmentManager fragmentManager) {
        activity.startActivity(roomIntent("CommonRoomActivity", roomId, roomType, roomName));
    }

    public static void datingCommonRoomActivity(long roomId, int roomType, String roomName, int userRole, String password, FragmentActivity activity, FragmentManager fragmentManager) {
        activity.startActivity(roomIntent("CommonRoomActivity", roomId, roomType, roomName).putExtra("userRole", userRole).putExtra("password", password));
    }

    public static void datingMultiRoomActivity(long roomId, int roomType, String roomName, int userRole, FragmentActivity activity, FragmentManager fragmentManager) {
        activity.startActivity(roomIntent("MultiRoomActivity", roomId, roomType, roomName).putExtra("userRole", userRole));
    }

    private static Intent roomIntent(String screen, long roomId, int roomType, String roomName) {
        Intent intent = new Intent();
        // For example, "CommonRoomActivity" gives com.ixdadex.datingplugin.ui.CommonRoomActivity.
        intent.setClassName(MyApplication.getInstance().getPackageName(), ROOM_PACKAGE + screen);
        intent.putExtra("roomId", roomId);
        intent.putExtra("roomType", roomType);
        intent.putExtra("roomName", roomName);
        return intent;
    }

    private static void start(Intent intent) {
        // NEW_TASK is needed because these starts use the application context, not an activity,
        // and Android refuses an activity start from a non-activity context without it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.getInstance().startActivity(intent);
    }
}
