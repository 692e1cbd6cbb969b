/*
 * Routes an incoming call invitation either to a system notification or straight to a call screen.
 * showIncomingCall stores the call's six fields in the shared static map from getCallParams. When
 * the app is in the background and the device checks pass, it posts a full-screen notification
 * once the avatar bitmap arrives, then returns. Otherwise it calls launchCallIntent, unless the
 * RomUtils.isOppo branch returns first. launchCallIntent reads the map through buildCallIntent,
 * starts the resulting activity, cancels the notification and clears the map, so the map carries a
 * pending call from one method to the other. The notification's full-screen intent is a broadcast
 * to CallReceiver with action CALL_CLICK_ACTION.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.base.lib.logger.ILogger;
import com.base.lib.util.ImgUtils;
import com.base.lib.util.PreferencesTools;
import com.base.lib.util.ResourceHelper;
import com.base.lib.util.ScreenUtils;
import com.core.lib.MyApplication;
import com.core.lib.db.RocketDatabase;
import com.core.lib.receiver.CallReceiver;
import com.core.lib.ui.activity.DatingPluginRouter;
import com.core.lib.ui.activity.DatingVipInviteActivity;
import com.core.lib.util.Tools;

import java.util.HashMap;
import java.util.Map;

/**
 * Describe:展示视频通知
 */

public final class CallNotificationHelper {
    /**
     * Used by both notify and cancelNotification, so a later cancel removes the call notification
     * posted here.
     */
    public static int NOTIFICATION_ID = 987;
    /**
     * Holds the pending call between showIncomingCall and launchCallIntent; it is created lazily
     * by getCallParams and emptied after each launch.
     */
    private static Map<String, Object> callParams;

    /**
     * 获取来电提示信息
     */
    public static void showIncomingCall(long roomId, int roomType, long uid, String nickname, String avatar, int inviteCallType) {
        ILogger.e("AlarmReceiverlbs- 来电的消息 -> ------all------------:" + roomId + "/" + roomType + "/" + uid + "/" + nickname);
        // The values are stored before any branching, so they survive both the notification path
        // and the early Oppo return. roomId and uid are boxed as Long and the two ints as Integer,
        // which the casts in buildCallIntent depend on.
        getCallParams().put("roomId", roomId);
        getCallParams().put("roomType", roomType);
        getCallParams().put("remoteUid", uid);
        getCallParams().put("remoteNickname", nickname);
        getCallParams().put("remoteAvatar", avatar);
        getCallParams().put("inviteCallType", inviteCallType);
        if (ILogger.DEBUG) {
            ILogger.e("AlarmReceiverlbs- 来电的消息 -> ------isRunningForeground------------:" + Tools.isRunningForeground() + "/SDK_INT = " + Build.VERSION.SDK_INT
                    + "/isVivo = " + RomUtils.isVivo() + "/isOppo = " + RomUtils.isOppo() + "/isScreenLock = " + ScreenUtils.isScreenLock(MyApplication.getInstance()) +
                    "/isOpenedNotifyPermission = " + isNotificationEnabled());
        }
        if (!Tools.isRunningForeground()) {
            // && binds tighter than ||, so this reads SDK >= Q OR (screen locked AND notifications
            // enabled AND (isVivo OR isOppo)). On Android 10 and later, a backgrounded app always
            // takes the notification path, whatever the lock and permission state.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    || ScreenUtils.isScreenLock(MyApplication.getInstance())
                    && isNotificationEnabled()
                    && (RomUtils.isVivo() || RomUtils.isOppo())) {
                ILogger.e("AlarmReceiverlbs- 来电的消息 -> ------创建通知------------");
                NotificationManager manager = (NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationCompat.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // From Android O a notification needs a channel; creating one again with an
                    // existing id does not duplicate it, so this runs on every call.
                    NotificationChannel channel = new NotificationChannel("callNotification", "call_video_notification", NotificationManager.IMPORTANCE_DEFAULT);
                    channel.enableLights(true);//如果使用中的设备支持通知灯，则说明此通知通道是否应显示灯
                    channel.setShowBadge(true);//是否显示角标
                    channel.setLightColor(Color.RED);
                    channel.enableVibration(false);
                    channel.setVibrationPattern(new long[]{0});
                    manager.createNotificationChannel(channel);
                    builder = new NotificationCompat.Builder(MyApplication.getInstance(),"callNotification");
                } else {
                    // Builders before Android O have no channels, so no channel id is passed.
                    builder = new NotificationCompat.Builder(MyApplication.getInstance(), null);
                }
                final Intent intent = new Intent(MyApplication.getInstance()
                        , CallReceiver.class);
                intent.setAction("CALL_CLICK_ACTION");

                // Posting happens in this callback, so the notification appears only after the
                // avatar bitmap is delivered, possibly after this method has returned. builder,
                // manager, nickname and intent are captured for that later use.
                ImgUtils.getCircleBitmap(avatar, new ImgUtils.DownloadBitmap() {
                    @Override
                    public void downloadBitmap(Bitmap circleBitmap) {
                        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for
                        // every call and updates it rather than creating another.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(MyApplication.getInstance()
                                , 0, intent
                                , PendingIntent.FLAG_UPDATE_CURRENT);
                        builder.setSmallIcon(R.mipmap.ic_launcher)
                                .setLargeIcon(circleBitmap)
                                .setContentTitle(ResourceHelper.format(MyApplication.getInstance(), R.string.call_name, nickname))
                                .setContentText(ResourceHelper.getString(MyApplication.getInstance(), R.string.call_content))
                                .setVibrate(new long[]{0, 20})
                                .setPriority(NotificationCompat.PRIORITY_HIGH)
                                .setCategory(NotificationCompat.CATEGORY_CALL)
                                .setAutoCancel(true)
                                .setFullScreenIntent(pendingIntent, true);

                        manager.notify(NOTIFICATION_ID, builder.build());
                        ILogger.e("AlarmReceiverlbs- 来电的消息 -> ------通知显示------------");
                    }
                });

                // Skips launchCallIntent, so the params stay stored for a later launch.
                return;
            } else if (RomUtils.isOppo()) {
                // If the preference 'mainActivityOnDestroy' is false (it defaults to true when
                // unset), this returns with the params kept and nothing shown; a true value falls
                // through to an immediate launch.
                if (!PreferencesTools.getInstance().getBoolean("mainActivityOnDestroy", true)) {
                    ILogger.e("AlarmReceiverlbs- 来电的消息 -> ------oppo手机按home切到后台，延迟展示视频邀请------------：");
                    return;
                }
            }
        }
        launchCallIntent();

    }

    /**
     * With an empty map buildCallIntent returns null, so nothing starts and only the cancel and
     * clear run; a second call after a launch does nothing more.
     */
    public static void launchCallIntent() {
        Intent intent = buildCallIntent();
        ILogger.e("AlarmReceiverlbs- 来电的消息 -> ------Intent------------：" + intent);
        if (intent != null) {
            MyApplication.getInstance().startActivity(intent);
        }
        // Cancel and clear run even when no intent was built, as in the plugin path, so a handled
        // call leaves neither its notification nor its params behind.
        cancelNotification();
        getCallParams().clear();
    }

    /**
     * Double-checked lazy creation, guarded by the RocketDatabase class monitor; after the first
     * call the same map is returned every time.
     */
    public static Map<String, Object> getCallParams() {
        if (callParams == null) {
            synchronized (RocketDatabase.class) {
                if (callParams == null) {
                    callParams = new HashMap<String, Object>();
                }
            }
        }
        return callParams;
    }

    //试图构建电话界面
    private static Intent buildCallIntent() {
        if (getCallParams() == null || getCallParams().isEmpty()) {
            return null;
        }
        // The casts unbox the values put by showIncomingCall. Any other code that fills the map
        // must use Long for roomId and remoteUid and Integer for roomType and inviteCallType.
        long roomId = (long) getCallParams().get("roomId");
        int roomType = (int) getCallParams().get("roomType");
        long uid = (long) getCallParams().get("remoteUid");
        String nickname = (String) getCallParams().get("remoteNickname");
        String avatar = (String) getCallParams().get("remoteAvatar");
        int inviteCallType = (int) getCallParams().get("inviteCallType");

        Intent intent = null;
        // On the plugin path the router receives the call directly and intent stays null, so
        // launchCallIntent starts no activity.
        if (MyApplication.getInstance().isUseVideoCallPlugin()) {
            DatingPluginRouter.receivedNewCallInvite(roomId, roomType, uid, nickname, avatar, inviteCallType, null);
            if (ILogger.DEBUG) {
                ILogger.i("AlarmReceiverlbs- 来电的消息 ----loadNew-----使用插件视频邀请拦截");
            }
        } else {
            try {
                intent = new Intent();
                intent.setClassName(MyApplication.getInstance().getPackageName(),
                        "com.ixdadex.callplugin.ui.CallActivity");
                intent.putExtra("roomId", roomId);
                intent.putExtra("roomType", roomType);
                intent.putExtra("remoteUid", uid);
                intent.putExtra("remoteNickname", nickname);
                intent.putExtra("remoteAvatar", avatar);
                intent.putExtra("inviteCallType", inviteCallType);
                // NEW_TASK is required because launchCallIntent starts the activity from the
                // application context, not from an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (ILogger.DEBUG) {
                    ILogger.i("AlarmReceiverlbs- 来电的消息 -----loadNew----使用module依赖视频邀请拦截");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The fallback screen is built only for inviteCallType 2: a
                // DatingVipInviteActivity intent carrying avatar and nickname in DateInviteParams.
                if (inviteCallType == 2) {
                    intent = new Intent();
                    DateInviteParams dateInviteParams = new DateInviteParams();
                    dateInviteParams.avatar = avatar;
                    dateInviteParams.nickname = nickname;
                    intent.setClass(MyApplication.getInstance(), DatingVipInviteActivity.class);
                    intent.putExtra("dateInviteParams", dateInviteParams);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                if (ILogger.DEBUG) {
                    ILogger.i("AlarmReceiverlbs- 来电的消息 -----loadNew----兜底视频邀请拦截 inviteType " + inviteCallType);
                }
            }
        }
        return intent;
    }

    public static void cancelNotification() {
        ((NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }

    /**
     * 检测通知栏权限
     */
    private static boolean isNotificationEnabled() {
        // Below Android O this reports true without asking the system. An exception reports false,
        // which rules out the locked-screen part of showIncomingCall's check.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return NotificationManagerCompat.from(MyApplication.getInstance()).areNotificationsEnabled();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
