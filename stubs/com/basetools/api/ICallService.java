package com.basetools.api;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Stand-in for the call plug-in's API (outside code, not part of this project): what the plug-in
 * asks of the app itself (the user, prices, gifts, images, the ring tone, the app's dialogs),
 * reduced to the members the app implements.
 */
public interface ICallService {

    interface FetchCallPriceListener {
        void onFetchCallPriceSuccess(int videoCallPricePer, int voiceCallPricePer);
    }

    interface DownloadGiftDrawableListener {
        void onDownloadSuccess(Drawable drawable);
    }

    int getGender();

    boolean isAnchor();

    boolean isVip();

    int getDiamondBalance();

    void getCallPricePer(long hostId, FetchCallPriceListener listener);

    String getGiftSvgaPath(String giftId);

    void getGiftIcon(String giftId, DownloadGiftDrawableListener listener);

    void loadImage(Context context, String url, ImageView imageView);

    void loadRoundedImage(Context context, String url, ImageView imageView, int corner);

    void startCallInviteSound(boolean isAnchor);

    void stopCallInviteSound();

    void showRechargeDialog(Context context, long roomId, long diamondBalance);

    void showGiveGiftDialog(Context context, long hostId, long diamondBalance, String nickname, String avatar);

    int getVideoProfile();

    long getUserId();

    void onCallActivityFinish(long hostId, String nickName, String url);
}
