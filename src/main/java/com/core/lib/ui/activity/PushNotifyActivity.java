/*
 * Handles a tap on a push notification: it reads the intent's extras, sends the user to the
 * matching screen, and finishes itself through onBackPressed. A single-user push meant for someone
 * other than the stored current user is dropped unless it is flagged as a group push. The "from"
 * extra picks the branch, and most branches first ask CallManager whether a dating room or a
 * one-to-one call is in progress. Several branches wrap the extras in a Push and pass it to
 * navigateWithPush, which starts either the splash screen or the main screen. Other branches open
 * an invite screen directly, raise an incoming-call notification, or fetch room details from the
 * server before deciding.
 */
package com.core.lib.ui.activity;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.base.lib.http.Api.ApiObserver;
import com.base.lib.logger.ILogger;
import com.base.lib.util.PreferencesTools;
import com.base.lib.util.ResourceHelper;
import com.base.lib.util.StringUtils;
import com.core.lib.MyApplication;
import com.core.lib.http.model.BaseUserView;
import com.core.lib.http.model.Message;
import com.core.lib.http.model.Push;
import com.core.lib.http.model.Room;
import com.core.lib.http.model.request.RoomGetRequest;
import com.core.lib.http.model.response.ConfigResponse;
import com.core.lib.http.repository.RoomRepository;
import com.core.lib.util.LogMonitoringUtil;
import com.core.lib.util.Tools;

import java.util.HashMap;

import unnamed.CallManager;
import unnamed.CallNotificationHelper;
import unnamed.DateInviteParams;
import unnamed.R;

/*
  处理通知点击，根据来源跳转到对应页面
 */
public class PushNotifyActivity extends Activity {
    /**
     * All the work happens here in one pass. Each branch ends by calling onBackPressed, either
     * directly, through navigateWithPush, or later inside the room request's callbacks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ILogger.DEBUG)
            ILogger.i("AlarmReceiver PushNotifyActivity showPushNotify start： ");
        Intent intent = getIntent();
        if (ILogger.DEBUG)
            ILogger.i("AlarmReceiver PushNotifyActivity intent " + intent);
        // The label lets the wrong-recipient case leave the dispatch with break and still reach
        // the end-of-method log.
        handlePush:
        if (intent == null) {
            onBackPressed();
        } else {
            // The full dump of extras runs only when ILogger.DEBUG is set.
            if (ILogger.DEBUG) {
                if (intent.getExtras() != null) {
                    for (String key : intent.getExtras().keySet()) {
                        ILogger.e("AlarmReceiver PushNotifyActivity getExtras key = " + key + ", value = " + intent.getExtras().get(key));
                    }
                }
            }

            // 是否群推消息
            boolean isGroupPushMsg = intent.getBooleanExtra("groupPush", false);
            if (ILogger.DEBUG)
                ILogger.e("AlarmReceiver PushNotifyActivity groupPush群推消息 " + isGroupPushMsg);
            // Both ids default to 0, so a push without recvUserId counts as addressed to user 0.
            // If the stored currentUserId is 42, then 0 != 42 and the activity closes without
            // navigating.
            if (!isGroupPushMsg) {//单独推送消息接收者不是当前用户，不处理
                long recvUserId = intent.getLongExtra("recvUserId", 0L);
                long currentUid = PreferencesTools.getInstance().getLong("currentUserId", 0L);
                if (currentUid != recvUserId) {
                    if (ILogger.DEBUG)
                        ILogger.e("AlarmReceiver PushNotifyActivity 收到了其用户的推送消息");
                    onBackPressed();
                    break handlePush;
                }
            }
            // from selects the branch below. recall is an optional tag that, when present, adds a
            // _receive event here and a _click event in logPushClick.
            String from = intent.getStringExtra("from");
            String recall = intent.getStringExtra("recall");
            // 收到推送 统计事件
            if (!StringUtils.isEmpty(recall)) {
                // A recall of "abc" records "abc_receive"; an empty or absent recall records
                // nothing.
                LogMonitoringUtil.getInstance().onEvent(recall + "_receive");
            }
            if (ILogger.DEBUG)
                ILogger.i("AlarmReceiver PushNotifyActivity isRunningForeground " + Tools.isRunningForeground() + ", " +
                        "inTheDatingRoom是否在相亲房间内： " + CallManager.getInstance().isInDatingRoom() + ", inTheCall是否在1v1通话： " + CallManager.getInstance().isInCall() + ", from " + from + ", recall " + recall);
            // 在相亲房间内或1v1通话时，以下多数来源不处理
            if ("PushToChatActivity".equals(from) && !CallManager.getInstance().isInDatingRoom() && !CallManager.getInstance().isInCall()) {// 接到的是私信
                long sendUserId = intent.getLongExtra("sendUid", 0);
                String sendName = intent.getStringExtra("sendName");
                String sendUserIcon = intent.getStringExtra("sendUserIcon");
                if (ILogger.DEBUG)
                    ILogger.i("AlarmReceiver PushNotifyActivity sendUserId " + sendUserId + ", name： " + sendName + ", icon " + sendUserIcon);
                // A missing sendUid reads as 0, and with no sender there is nothing to open, so
                // the activity closes.
                if (sendUserId > 0) {
                    Push pushMsg = new Push();
                    // navigateWithPush turns type 20 into from=ChatActivity.
                    pushMsg.setType(20);
                    Message message = new Message();
                    message.setSendUserId(sendUserId);
                    message.setSendUserIcon(sendUserIcon);
                    message.setSendUserName(sendName);
                    pushMsg.setMessage(message);
                    pushMsg.setRecall(recall);
                    navigateWithPush(pushMsg);
                } else {
                    onBackPressed();
                }
            } else if ("PushToDatingRoomActivity".equals(from) && !CallManager.getInstance().isInDatingRoom() && !CallManager.getInstance().isInCall()) {// 接到的是相亲邀请消息
                long roomId = intent.getLongExtra("roomId", 0);
                // The room type defaults to 2 when absent. It is stored in ext as text because ext
                // maps strings to strings.
                int roomType = intent.getIntExtra("roomType", 2);
                String roomName = intent.getStringExtra("roomName");
                if (ILogger.DEBUG)
                    ILogger.i("AlarmReceiver PushNotifyActivity roomId " + roomId + ", roomType： " + roomType + ", roomName " + roomName);
                if (roomId > 0) {
                    Push pushMsg = new Push();
                    // navigateWithPush turns type 19 into from=DatingRoomActivity.
                    pushMsg.setType(19);
                    pushMsg.setRoomId(roomId);
                    HashMap<String, String> ext = new HashMap<>();
                    ext.put("roomType", String.valueOf(roomType));
                    ext.put("roomName", roomName);
                    pushMsg.setExt(ext);
                    pushMsg.setRecall(recall);
                    navigateWithPush(pushMsg);
                } else {
                    onBackPressed();
                }
            } else if ("PushToPrivateMsgFragment".equals(from) && !CallManager.getInstance().isInDatingRoom() && !CallManager.getInstance().isInCall()) {// 点击私信页面通知栏
                // 直接用这个包装一下
                Push pushMsg = new Push();
                // Type 21 carries no payload apart from recall; navigateWithPush turns it into
                // from=PrivateMsgFragment.
                pushMsg.setType(21);
                pushMsg.setRecall(recall);
                navigateWithPush(pushMsg);
            } else if ("PushToHomeInviteMsgActivity".equals(from)) {// 真人邀请推送
                String icon = intent.getStringExtra("sendUserIcon");
                String nickName = intent.getStringExtra("sendName");
                long sendUserId = intent.getLongExtra("sendUid", 0);
                if (ILogger.DEBUG)
                    ILogger.i("AlarmReceiver PushNotifyActivity icon " + icon + ", name： " + nickName + ", sendUserId " + sendUserId);
                if (sendUserId > 0) {
                    Push pushMsg = new Push();
                    HashMap<String, String> ext = new HashMap<>();
                    ext.put("icon", icon);
                    ext.put("nickName", nickName);
                    ext.put("userId", String.valueOf(sendUserId));
                    pushMsg.setExt(ext);
                    pushMsg.setRecall(recall);
                    ContextWrapper application = MyApplication.getInstance();
                    // The application context is preferred when it exists. Starting an activity
                    // from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
                    Intent mIntent = new Intent(application == null ? this : application, HomeInviteMsgActivity.class);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mIntent.putExtra("pushMsg", pushMsg);
                    startActivity(mIntent);
                    // The click event is logged only when an invite screen was actually started.
                    logPushClick(23, recall);
                }
                onBackPressed();
            } else if ("PushToShowDatingInvite".equals(from) && !CallManager.getInstance().isInCall()) { // 有人邀请你相亲
                long roomId = intent.getLongExtra("roomId", 0);
                // -1 marks an absent role. Only a positive role is forwarded to the room, and it
                // changes the click event code from 4 to 25.
                int userRole = intent.getIntExtra("userRole", -1);
                if (ILogger.DEBUG)
                    ILogger.i("AlarmReceiver PushNotifyActivity roomId " + roomId + ", userRole： " + userRole);
                if (roomId > 0) {
                    try {
                        //请求房间信息
                        RoomGetRequest roomGetRequest = new RoomGetRequest(roomId);
                        // The request is asynchronous, so the click event below is logged and
                        // onCreate returns before the room arrives. The activity closes only once
                        // a callback runs.
                        RoomRepository.getInstance().get(roomGetRequest, new ApiObserver<Room>() {
                            @Override
                            public void onErrorResolved(Throwable e, String resolvedErrorMessage) {
                                if (ILogger.DEBUG)
                                    ILogger.i("AlarmReceiver PushNotifyActivity onErrorResolved " + resolvedErrorMessage);
                                onBackPressed();
                            }

                            @Override
                            public void onNext(Room room) {
                                // The room state is read again because it may have changed while
                                // the request was in flight.
                                boolean inTheDatingRoom = CallManager.getInstance().isInDatingRoom();
                                if (ILogger.DEBUG)
                                    ILogger.i("AlarmReceiver download inTheDatingRoom是否在相亲房间内： " + inTheDatingRoom);
                                if (inTheDatingRoom) {
                                    // 直接进入房间
                                    Intent intent = new Intent();
                                    // CallManager gets type 1 with the room id, plus the host
                                    // nickname and the role when they are known, instead of an
                                    // invite screen being shown.
                                    intent.putExtra("type", 1);
                                    BaseUserView host = room.getHost(); // 邀请的主持
                                    if (host != null) {
                                        intent.putExtra("nickname", host.getNickName());
                                    }
                                    intent.putExtra("roomId", room.getRoomId());
                                    if (userRole > 0) {
                                        intent.putExtra("userRole", userRole);
                                    }
                                    CallManager.getInstance().handleIntent(intent, 0);
                                    onBackPressed();
                                } else {
                                    // 打开不同的相亲邀请页面
                                    DateInviteParams dateInviteParams = new DateInviteParams();
                                    dateInviteParams.roomId = room.getRoomId();
                                    dateInviteParams.roomType = room.getRoomType();
                                    dateInviteParams.userRole = userRole;
                                    dateInviteParams.roomName = room.getRoomName();
                                    BaseUserView host = room.getHost(); // 邀请的主持
                                    if (host != null) {
                                        dateInviteParams.hostNickName = host.getNickName();
                                        dateInviteParams.hostIconUrl = host.getIconUrlMiddle();
                                    }
                                    BaseUserView hostGirl = room.getHostGirl(); // 女神
                                    BaseUserView hostBoy = room.getHostBoy(); // 男神
                                    if (hostGirl != null || hostBoy != null) {
                                        // currentGender 1 shows the male host as the partner; any
                                        // other value, including the default 0, shows the female
                                        // host. If only the other host exists, no partner fields
                                        // are set.
                                        if (PreferencesTools.getInstance().getInt("currentGender", 0) == 1) {
                                            if (hostBoy != null) {
                                                dateInviteParams.partnerNickName = hostBoy.getNickName();
                                                dateInviteParams.partnerIconUrl = hostBoy.getIconUrlMiddle();
                                                // Age and city are joined, skipping an age that is
                                                // not positive and an empty city. Age 25 with city
                                                // "Chengdu" gives "25岁 Chengdu", age 0 gives just
                                                // "Chengdu", and neither value gives an empty
                                                // string.
                                                StringBuilder builder = new StringBuilder();
                                                int age = hostBoy.getAge();
                                                if (age > 0) {
                                                    builder.append(age).append("岁 ");
                                                }
                                                String city = hostBoy.getCity();
                                                if (!StringUtils.isEmpty(city)) {
                                                    builder.append(city);
                                                }
                                                dateInviteParams.partnerInfo = builder.toString();
                                            }
                                        } else {
                                            if (hostGirl != null) {
                                                dateInviteParams.partnerNickName = hostGirl.getNickName();
                                                dateInviteParams.partnerIconUrl = hostGirl.getIconUrlMiddle();
                                                StringBuilder builder = new StringBuilder();
                                                int age = hostGirl.getAge();
                                                if (age > 0) {
                                                    builder.append(age).append("岁 ");
                                                }
                                                String city = hostGirl.getCity();
                                                if (!StringUtils.isEmpty(city)) {
                                                    builder.append(city);
                                                }
                                                dateInviteParams.partnerInfo = builder.toString();
                                            }
                                        }
                                    }
                                    dateInviteParams.title = "# " + room.getRoomName() + " #";
                                    // In a type 1 room, viewers whose currentGender is not 1 get a
                                    // price built from the config's per-unit price, or 20 when no
                                    // config is loaded. Viewers with gender 1 get no priceText,
                                    // and every other room type gets the fixed common-dating text.
                                    if (room.getRoomType() == 1) {
                                        //vip房
                                        if (PreferencesTools.getInstance().getInt("currentGender", 0) != 1) {
                                            String priceFormat = MyApplication.getInstance().getString(R.string.str_dating_price_format);
                                            ConfigResponse config = Tools.getConfig();
                                            dateInviteParams.priceText = String.format(priceFormat, String.valueOf(config != null ? config.getMaleGuestDatingPricePer() : 20));
                                        }
                                    } else {
                                        dateInviteParams.priceText = MyApplication.getInstance().getString(R.string.str_com_dating);
                                    }

                                    // Checked once more just before a screen opens. If the user
                                    // has entered a room in the meantime, the invite becomes a
                                    // direct hand-off to CallManager with the same extras as the
                                    // earlier case.
                                    if (!CallManager.getInstance().isInDatingRoom()) {
                                        // 新的UI展示
                                        Intent mIntent;
                                        if (room.getRoomType() == 1) {
                                            //vip房
                                            mIntent = new Intent(MyApplication.getInstance(), DatingVipInviteActivity.class);
                                        } else {
                                            mIntent = new Intent(MyApplication.getInstance(), DatingInviteActivity.class);
                                        }
                                        mIntent.putExtra("dateInviteParams", dateInviteParams);
                                        // Started from the application context, so the NEW_TASK
                                        // flag is needed.
                                        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        MyApplication.getInstance().startActivity(mIntent);
                                        onBackPressed();
                                    } else {
                                        // 直接进入房间
                                        Intent intent = new Intent();
                                        intent.putExtra("type", 1);
                                        if (host != null) {
                                            intent.putExtra("nickname", host.getNickName());
                                        }
                                        intent.putExtra("roomId", room.getRoomId());
                                        if (userRole > 0) {
                                            intent.putExtra("userRole", userRole);
                                        }
                                        CallManager.getInstance().handleIntent(intent, 0);
                                        onBackPressed();
                                    }
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        onBackPressed();
                    }
                    // Logged as soon as the request is sent, whatever its outcome: code 25 for a
                    // positive userRole, 4 otherwise.
                    if (userRole > 0) {
                        logPushClick(25, recall);
                    } else {
                        logPushClick(4, recall);
                    }
                } else {
                    onBackPressed();
                }
            } else if ("PushToShowNewDynamic".equals(from)) { // 有新的动态
                // There is no sendUid or call-state check here. A missing sender is passed on as
                // id 0 inside type 26, which navigateWithPush maps to from=showNewDynamic.
                long sendUserId = intent.getLongExtra("sendUid", 0);
                String sendName = intent.getStringExtra("sendName");
                String sendUserIcon = intent.getStringExtra("sendUserIcon");
                if (ILogger.DEBUG)
                    ILogger.i("AlarmReceiver PushNotifyActivity sendUserId " + sendUserId + ", name： " + sendName + ", icon " + sendUserIcon);
                Push pushMsg = new Push();
                pushMsg.setType(26);
                Message message = new Message();
                message.setSendUserId(sendUserId);
                message.setSendUserIcon(sendUserIcon);
                message.setSendUserName(sendName);
                pushMsg.setMessage(message);
                pushMsg.setRecall(recall);
                navigateWithPush(pushMsg);
            } else if ("PushToRecommendFragment".equals(from) && !CallManager.getInstance().isInDatingRoom() && !CallManager.getInstance().isInCall()) {// 点击互动推荐页通知栏
                // 直接用这个包装一下
                Push pushMsg = new Push();
                // navigateWithPush turns type 24 into from=RecommendFragment.
                pushMsg.setType(24);
                pushMsg.setRecall(recall);
                navigateWithPush(pushMsg);
            } else if ("PushToNewVideoCall".equals(from) && !CallManager.getInstance().isInDatingRoom()) {
                if (isNearbyAnchorEnabled()) {
                    long roomId = intent.getLongExtra("roomId", 0);
                    long userId = intent.getLongExtra("userId", 0);
                    String nickName = intent.getStringExtra("nickName");
                    String icon = intent.getStringExtra("icon");
                    startCall(8, 1, roomId, userId, nickName, icon);
                    onBackPressed();
                } else {
                    if (ILogger.DEBUG) {
                        ILogger.i("AlarmReceiver PushNotifyActivity 视频通话功能未开启");
                    }
                    onBackPressed();
                }
            } else if ("PushToNewVoiceCall".equals(from) && !CallManager.getInstance().isInDatingRoom()) {
                if (isNearbyAnchorEnabled()) {
                    long roomId = intent.getLongExtra("roomId", 0);
                    long userId = intent.getLongExtra("userId", 0);
                    String nickName = intent.getStringExtra("nickName");
                    String icon = intent.getStringExtra("icon");
                    startCall(9, 1, roomId, userId, nickName, icon);
                    onBackPressed();
                } else {
                    if (ILogger.DEBUG) {
                        ILogger.i("AlarmReceiver PushNotifyActivity 语音通话功能未开启");
                    }
                    onBackPressed();
                }
            } else if ("PushToNewSystemVideoCall".equals(from) && !CallManager.getInstance().isInDatingRoom()) {
                if (isNearbyAnchorEnabled()) {
                    long roomId = intent.getLongExtra("roomId", 0);
                    long userId = intent.getLongExtra("userId", 0);
                    String nickName = intent.getStringExtra("nickName");
                    String icon = intent.getStringExtra("icon");
                    startCall(8, 2, roomId, userId, nickName, icon);
                    onBackPressed();
                } else {
                    if (ILogger.DEBUG) {
                        ILogger.i("AlarmReceiver PushNotifyActivity 视频通话功能未开启");
                    }
                    onBackPressed();
                }
            } else if ("PushToNewSystemVoiceCall".equals(from) && !CallManager.getInstance().isInDatingRoom()) {
                if (isNearbyAnchorEnabled()) {
                    long roomId = intent.getLongExtra("roomId", 0);
                    long userId = intent.getLongExtra("userId", 0);
                    String nickName = intent.getStringExtra("nickName");
                    String icon = intent.getStringExtra("icon");
                    startCall(9, 2, roomId, userId, nickName, icon);
                    onBackPressed();
                } else {
                    if (ILogger.DEBUG) {
                        ILogger.i("AlarmReceiver PushNotifyActivity 语音通话功能未开启");
                    }
                    onBackPressed();
                }
            } else {
                onBackPressed();
            }
        }
        // Reached on every path, including the labeled break.
        if (ILogger.DEBUG)
            ILogger.i("AlarmReceiver PushNotifyActivity showPushNotify end： ");
    }

    /**
     * Reads the cached config; the feature counts as on only when its module status equals exactly
     * 1.
     */
    private static boolean isNearbyAnchorEnabled() {
        return Tools.getConfig().getNearbyAnchorModuleStatus() == 1;
    }

    private static void startCall(int callType, int inviteType, long roomId, long userId, String nickName, String icon) {
        if (ILogger.DEBUG)
            ILogger.i("AlarmReceiver " + "roomType " + callType + ", inviteType " + inviteType + ", roomId " + roomId + ", userId " + userId + ", userName " + nickName + ", userIcon " + icon);

        // With a non-positive userId there is no caller, so neither the preference nor the
        // incoming-call notification is written.
        if (userId <= 0) {
            return;
        }
        // The caller's id is stored under closeDatingDialog before the incoming-call UI is shown.
        PreferencesTools.getInstance().putLong("closeDatingDialog", userId);
        CallNotificationHelper.showIncomingCall(roomId, callType, userId, nickName, icon, inviteType);
    }

    /**
     * Shared exit for branches that wrap their data in a Push. The type decides which from value
     * the target screen sees, the Push itself travels as pushMsg, and the activity then closes.
     */
    private void navigateWithPush(Push pushMsg) {
        Intent mIntent;
        // mainActivityOnDestroy defaults to true, so when nothing is stored the app starts through
        // SplashActivity with its task cleared. Only a stored false reuses MainActivity.
        if (PreferencesTools.getInstance().getBoolean("mainActivityOnDestroy", true)) {
            // 需要启动SplashActivity
            mIntent = new Intent(MyApplication.getInstance(), SplashActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            mIntent = new Intent(MyApplication.getInstance(), MainActivity.class);
        }
        // A type with no case here leaves from unset but still passes pushMsg.
        switch (pushMsg.getType()) {
            case 20://插入私信
                mIntent.putExtra("from", "ChatActivity");
                break;
            case 21:
                mIntent.putExtra("from", "PrivateMsgFragment");
                break;
            case 19: //插入相亲
                mIntent.putExtra("from", "DatingRoomActivity");
                break;
            case 6: {
                mIntent.putExtra("from", "SeeMeActivity");
                break;
            }
            case 24: {// 点击互动推荐页通知栏
                mIntent.putExtra("from", "RecommendFragment");
                break;
            }
            case 26: {// 关注的人有新动态
                mIntent.putExtra("from", "showNewDynamic");
                break;
            }
        }
        mIntent.putExtra("pushMsg", pushMsg);
        mIntent.putExtra("isRunningForeground", 2);//需要在主页处理
        // Started from this activity's own context, so the MainActivity route adds no flags; the
        // splash route sets its own.
        startActivity(mIntent);
        onBackPressed();
    }

    /**
     * Overridden only to add a log line. The inherited behaviour finishes the activity, which is
     * how every branch closes it.
     */
    @Override
    public void onBackPressed() {
        if (ILogger.DEBUG)
            ILogger.i("AlarmReceiver PushNotifyActivity onBackPressed ");
        super.onBackPressed();
    }

    /**
     * The event code goes into the event's name. For example, 23 gives "clickPush_3_23".
     * Exceptions are swallowed so logging can never stop navigation.
     */
    private static void logPushClick(int eventCode, String recall) {
        try {
            // 点击推送 统计事件
            if (!StringUtils.isEmpty(recall)) {
                LogMonitoringUtil.getInstance().onEvent(recall + "_click");
            }
            String event = ResourceHelper.format("clickPush_%1$s_%2$s", 3, eventCode);
            LogMonitoringUtil.getInstance().onEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
