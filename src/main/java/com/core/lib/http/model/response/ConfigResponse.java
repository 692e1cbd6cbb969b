/*
 * Settings that UserRepository.config receives from config/get and hands to its observer. The
 * class has only getters, so its values come from the parsed response and are read-only to the
 * app. Any key the response lacks keeps Java's default: 0 for the int switches, prices and
 * statuses, and null for the strings and vipCustomer.
 */
package com.core.lib.http.model.response;

import com.core.lib.http.model.BaseUserView;


public class ConfigResponse {
    private int alipaySwitch;
    private int weixinpaySwitch;
    private int videoCallPricePer;
    private int voiceCallPricePer;
    private int videoCallProfile;
    private int maleGuestDatingPricePer;
    private int nearbyAnchorModuleStatus;
    private String talkLink;
    private String talkLinkDesc;
    private int closeMsgInterceptSwitch;
    /**
     * The user offered as the VIP customer contact; stays null when the response has none, so
     * callers check it before use.
     */
    private BaseUserView vipCustomer;
    private int sendVoiceSwitch;
    private int sendVideoSwitch;

    public int getAlipaySwitch() {
        return alipaySwitch;
    }

    public int getWeixinpaySwitch() {
        return weixinpaySwitch;
    }

    public int getVideoCallPricePer() {
        return videoCallPricePer;
    }

    public int getVoiceCallPricePer() {
        return voiceCallPricePer;
    }

    public int getVideoCallProfile() {
        return videoCallProfile;
    }

    public int getMaleGuestDatingPricePer() {
        return maleGuestDatingPricePer;
    }

    public int getNearbyAnchorModuleStatus() {
        return nearbyAnchorModuleStatus;
    }

    public String getTalkLink() {
        return talkLink;
    }

    public String getTalkLinkDesc() {
        return talkLinkDesc;
    }

    public int getCloseMsgInterceptSwitch() {
        return closeMsgInterceptSwitch;
    }

    public BaseUserView getVipCustomer() {
        return vipCustomer;
    }

    public int getSendVoiceSwitch() {
        return sendVoiceSwitch;
    }

    public int getSendVideoSwitch() {
        return sendVideoSwitch;
    }
}
