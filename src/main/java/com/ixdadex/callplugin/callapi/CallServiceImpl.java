/*
 * Supplies the call plugin with local user state, call prices, gift assets, image loading, the
 * invite ringtone and navigation into the app's screens. Most getters read preferences
 * ("currentGender", "userIsVip", "diamondBalance", "currentUserId") and fall back to 0 or false
 * when a key is missing. "diamondBalance" is written by CallApiImpl's heartbeat handler. Prices
 * come from the host's profile, with app config as the fallback. Screens open through
 * DialogManagerActivity extras or the chat router, and both dialog intents add NEW_TASK.
 */
package com.ixdadex.callplugin.callapi;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.base.lib.http.Api.ApiObserver;
import com.base.lib.logger.ILogger;
import com.base.lib.util.FileUtils;
import com.base.lib.util.ImgUtils;
import com.base.lib.util.PreferencesTools;
import com.basetools.api.ICallService;
import com.core.lib.MyApplication;
import com.core.lib.http.model.HostInfo;
import com.core.lib.http.model.UserDetail;
import com.core.lib.http.model.request.InfoRequest;
import com.core.lib.http.repository.RecommendRepository;
import com.core.lib.ui.activity.DatingPluginRouter;
import com.core.lib.ui.activity.DialogManagerActivity;
import com.core.lib.util.AudioPlayer;
import com.core.lib.util.GiftUtil;
import com.core.lib.util.Tools;

import java.io.File;

public class CallServiceImpl implements ICallService {

    /**
     * Passed to the chat router as the source tag when a call activity finishes.
     */
    public static final String FROM_PUSH_CHATACTIVITY2 = "PushToChatActivity2";

    @Override
    public int getGender() {
        int result = PreferencesTools.getInstance().getInt("currentGender", 0);
        if (ILogger.DEBUG) {
            ILogger.e("CallServiceImpl getGender " + result);
        }
        return result;
    }

    @Override
    public boolean isAnchor() {
        // A user counts as an anchor only when a current user exists and its base user type equals
        // 1.
        return MyApplication.getInstance().getCurrentUser() != null && MyApplication.getInstance().getCurrentUser().getUserBase().getUserType() == 1;
    }

    @Override
    public boolean isVip() {
        return PreferencesTools.getInstance().getBoolean("userIsVip", false);
    }

    @Override
    public int getDiamondBalance() {
        int result = PreferencesTools.getInstance().getInt("diamondBalance", 0);
        if (ILogger.DEBUG) {
            ILogger.e("CallServiceImpl getDiamondBalance " + result);
        }
        return result;
    }

    @Override
    public void getCallPricePer(long hostId, FetchCallPriceListener listener) {
        // The host id is sent as text; the profile response carries the host's call prices.
        RecommendRepository.getInstance().info(new InfoRequest(String.valueOf(hostId)), new ApiObserver<UserDetail>() {
            @Override
            public void onNext(UserDetail userDetail) {
                if (listener != null) {
                    HostInfo hostInfo = userDetail.getHostInfo();
                    if (hostInfo == null) {
                        return;
                    }

                    // A price of 0 is treated as unset and replaced by the config default. For
                    // example, video 0 and voice 30 reach the listener as (config video price,
                    // 30).
                    int videoCallPricePer = hostInfo.getPrice();
                    int voiceCallPricePer = hostInfo.getAudioPrice();
                    listener.onFetchCallPriceSuccess(videoCallPricePer == 0 ? Tools.getConfig().getVideoCallPricePer() : videoCallPricePer,
                            voiceCallPricePer == 0 ? Tools.getConfig().getVoiceCallPricePer() : voiceCallPricePer);
                }
            }

            @Override
            public void onErrorResolved(Throwable e, String errorMsg) {
                // On any request error the listener still gets the success callback with both
                // config defaults, so callers receive prices either way.
                if (listener != null) {
                    listener.onFetchCallPriceSuccess(Tools.getConfig().getVideoCallPricePer(),
                            Tools.getConfig().getVoiceCallPricePer());
                }
            }
        });
    }

    @Override
    public String getGiftSvgaPath(String giftId) {
        return GiftUtil.getInstance().getGiftSvgaPath(giftId);
    }

    @Override
    public void getGiftIcon(String giftId, DownloadGiftDrawableListener listener) {
        // A null listener is tolerated; the drawable is simply dropped.
        GiftUtil.getInstance().getGiftIcon(giftId, drawable -> {
            if (listener != null) {
                listener.onDownloadSuccess(drawable);
            }
        });
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        ImgUtils.load(context, url, imageView);
    }

    @Override
    public void loadRoundedImage(Context context, String url, ImageView imageView, int corner) {
        ImgUtils.loadRoundedCorners(context, url, imageView, corner);
    }

    @Override
    public void startCallInviteSound(boolean isAnchor) {
        String url = "http://cdn.example/audio/video_call_sound.mp3";
        // The cached file is looked up in the disk cache directory under the name FileUtils
        // derives from the URL.
        File audioFile = new File(FileUtils.getDiskCacheDir(MyApplication.getInstance()).getAbsolutePath() + File.separator +
                FileUtils.getFileName(url));
        String audioPath;
        // The cached copy is preferred; when it is absent, the player is given the remote URL
        // directly.
        if (!audioFile.exists()) {
            audioPath = url;
        } else {
            audioPath = audioFile.getAbsolutePath();
        }
        if (ILogger.DEBUG) {
            ILogger.e("CallServiceImpl audioPath：" + audioPath);
        }
        AudioPlayer.getInstance().play(audioPath, true);
    }

    @Override
    public void stopCallInviteSound() {
        if (ILogger.DEBUG) {
            ILogger.e("stopCallInviteSound...");
        }
        // Stopping destroys the shared AudioPlayer instance rather than pausing it.
        AudioPlayer.getInstance().destroy();
    }

    @Override
    public void showRechargeDialog(Context context, long roomId, long diamondBalance) {
        Intent intent = new Intent(context, DialogManagerActivity.class);
        // Type 1 is the same dialog CallApiImpl opens for error code 1100. The roomId and
        // diamondBalance arguments are not passed on.
        intent.putExtra("type", 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (ILogger.DEBUG) {
            ILogger.e("showRechargeDialog...");
        }
    }

    @Override
    public void showGiveGiftDialog(Context context, long hostId, long diamondBalance, String nickname, String avatar) {
        Intent intent = new Intent(context, DialogManagerActivity.class);
        // Type 0 with the host's user id, nickname and avatar, plus the giveGiftFrom1V1Call
        // marker, selects the gift dialog.
        intent.putExtra("type", 0);
        intent.putExtra("userId", hostId);
        intent.putExtra("roomId", diamondBalance);
        intent.putExtra("nickname", nickname);
        intent.putExtra("avatar", avatar);
        intent.putExtra("giveGiftFrom1V1Call", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (ILogger.DEBUG) {
            ILogger.e("showGiveGiftDialog...");
        }
    }

    @Override
    public int getVideoProfile() {
        // Read from app config each time; it is not cached here.
        int result = Tools.getConfig().getVideoCallProfile();
        if (ILogger.DEBUG) {
            ILogger.e("CallServiceImpl getVideoProfile " + result);
        }
        return result;
    }

    @Override
    public long getUserId() {
        // Returns 0 when no user id has been stored.
        long result = PreferencesTools.getInstance().getLong("currentUserId", 0L);
        if (ILogger.DEBUG) {
            ILogger.e("CallServiceImpl getUserId " + result);
        }
        return result;
    }

    @Override
    public void onCallActivityFinish(long hostId, String nickName, String url) {
        // Opens the chat screen with the host once the call activity finishes, tagged with
        // FROM_PUSH_CHATACTIVITY2.
        DatingPluginRouter.ChatActivity(nickName, url, hostId, FROM_PUSH_CHATACTIVITY2);
    }
}
