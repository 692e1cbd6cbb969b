/*
 * Serves as the parsed server message and as a row of the Room library. The library reads and
 * writes each column through its getter and setter pair, and fills id on insert.
 * RocketDatabase.updateMessage inserts it and treats a result of -1 as a copy already stored,
 * leaving the message box alone. It also first copies in a send outcome that arrived earlier under
 * the same msgTag. isMyMsg gives the direction from the stored current user id, and
 * getItemViewType turns that and baseType into the chat row. previousTime stays out of the table
 * and is set only while the list draws.
 */
package com.core.lib.http.model;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.base.lib.util.PreferencesTools;

import java.io.Serializable;

/**
 * One chat message, as the server sends it and as the app stores it (table "message", in the
 * order stored). baseType: 1 text, 2 voice, 3 picture, 4 gift, 6 tip, 7 matched user, 8 dynamic,
 * 9 location. sendState: 0 sent, 1 sending, 2 failed (requestJson and resendMessageType then hold
 * the request to send again). A message with the same msgId and content is stored once.
 */
@Entity(tableName = "message", indices = @Index(value = {"msgId", "content"}, unique = true))
public class Message implements Serializable {
    // A message not yet stored carries 0 here, which the Room library reads as "generate a key" on
    // insert.
    @PrimaryKey(autoGenerate = true)
    private long id;
    // Together with content it forms the unique index. The same msgId with other content makes a
    // second row, and rows with a null msgId never clash, since SQLite's unique index treats nulls
    // as distinct.
    private String msgId;
    // A UUID from the Send*Request that made this message. RocketDatabase matches send outcomes by
    // it, and a null tag skips the early-outcome lookup.
    private String msgTag;
    private int baseType;
    private int extendType;
    private String content;
    private String url;
    private int audioSeconds;
    private String giftId;
    private String qaContent;
    private int isUrl;
    private int withdraw;
    // Compared with the stored current user id in isMyMsg. RocketDatabase files a received
    // message's chat under this id.
    private long sendUserId;
    private String sendUserName;
    private String sendUserAccount;
    private String sendUserIcon;
    private long recvUserId;
    private String recvUserName;
    private String recvUserIcon;
    private int recvUserVIP;
    private String sendTime;
    private int sendState;
    // RocketDatabase passes 1 to the message box update for a received message whose isRead is not
    // 1. It passes 0 for sent or read ones.
    private int isRead;
    private int resendMessageType;
    // Set together with resendMessageType by RocketDatabase.setSendState. For sendState 2 it holds
    // the request's JSON, which the requests' private no-argument constructors let fastjson read
    // back.
    private String requestJson;
    private int dynamicType;
    private int dynamicImgNum;
    private long dynamicAddTime;
    /** The send time of the row that shows the time above this one; set while drawing. */
    @Ignore
    private String previousTime;

    /** True when the signed-in user sent it. */
    public boolean isMyMsg() {
        // Reads the current user id on each call, so the answer follows sign-ins. The 0 check
        // keeps a message without a sender from counting as mine when no one is signed in and the
        // stored value is the default 0.
        return sendUserId != 0 && sendUserId == PreferencesTools.getInstance().getLong("currentUserId", 0L);
    }

    /**
     * The chat row: text 1 received / 2 sent, voice 3 / 4, picture 5 / 6, gift 7 / 8, tip 9,
     * matched user 10, dynamic 11, location 12.
     */
    public int getItemViewType() {
        boolean mine = isMyMsg();
        // Example: a voice message (baseType 2) from me gives 4, and one from the partner gives 3.
        // Tip, matched user, dynamic and location rows ignore direction.
        switch (baseType) {
            case 2:
                return mine ? 4 : 3;
            case 3:
                return mine ? 6 : 5;
            case 4:
                return mine ? 8 : 7;
            case 6:
                return 9;
            case 7:
                return 10;
            case 8:
                return 11;
            case 9:
                return 12;
            default:
                // Text (1) and every unlisted baseType, such as 0 or 5, land here and draw as a
                // text row.
                return mine ? 2 : 1;
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgTag() {
        return msgTag;
    }

    public void setMsgTag(String msgTag) {
        this.msgTag = msgTag;
    }

    public int getBaseType() {
        return baseType;
    }

    public void setBaseType(int baseType) {
        this.baseType = baseType;
    }

    public int getExtendType() {
        return extendType;
    }

    public void setExtendType(int extendType) {
        this.extendType = extendType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getAudioSeconds() {
        return audioSeconds;
    }

    public void setAudioSeconds(int audioSeconds) {
        this.audioSeconds = audioSeconds;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getQaContent() {
        return qaContent;
    }

    public void setQaContent(String qaContent) {
        this.qaContent = qaContent;
    }

    public int getIsUrl() {
        return isUrl;
    }

    public void setIsUrl(int isUrl) {
        this.isUrl = isUrl;
    }

    public int getWithdraw() {
        return withdraw;
    }

    public void setWithdraw(int withdraw) {
        this.withdraw = withdraw;
    }

    public long getSendUserId() {
        return sendUserId;
    }

    public void setSendUserId(long sendUserId) {
        this.sendUserId = sendUserId;
    }

    public String getSendUserName() {
        return sendUserName;
    }

    public void setSendUserName(String sendUserName) {
        this.sendUserName = sendUserName;
    }

    public String getSendUserAccount() {
        return sendUserAccount;
    }

    public void setSendUserAccount(String sendUserAccount) {
        this.sendUserAccount = sendUserAccount;
    }

    public String getSendUserIcon() {
        return sendUserIcon;
    }

    public void setSendUserIcon(String sendUserIcon) {
        this.sendUserIcon = sendUserIcon;
    }

    public long getRecvUserId() {
        return recvUserId;
    }

    public void setRecvUserId(long recvUserId) {
        this.recvUserId = recvUserId;
    }

    public String getRecvUserName() {
        return recvUserName;
    }

    public void setRecvUserName(String recvUserName) {
        this.recvUserName = recvUserName;
    }

    public String getRecvUserIcon() {
        return recvUserIcon;
    }

    public void setRecvUserIcon(String recvUserIcon) {
        this.recvUserIcon = recvUserIcon;
    }

    public int getRecvUserVIP() {
        return recvUserVIP;
    }

    public void setRecvUserVIP(int recvUserVIP) {
        this.recvUserVIP = recvUserVIP;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getResendMessageType() {
        return resendMessageType;
    }

    public void setResendMessageType(int resendMessageType) {
        this.resendMessageType = resendMessageType;
    }

    public String getRequestJson() {
        return requestJson;
    }

    public void setRequestJson(String requestJson) {
        this.requestJson = requestJson;
    }

    public int getDynamicType() {
        return dynamicType;
    }

    public void setDynamicType(int dynamicType) {
        this.dynamicType = dynamicType;
    }

    public int getDynamicImgNum() {
        return dynamicImgNum;
    }

    public void setDynamicImgNum(int dynamicImgNum) {
        this.dynamicImgNum = dynamicImgNum;
    }

    public long getDynamicAddTime() {
        return dynamicAddTime;
    }

    public void setDynamicAddTime(long dynamicAddTime) {
        this.dynamicAddTime = dynamicAddTime;
    }

    public String getPreviousTime() {
        return previousTime;
    }

    // The Room library ignores this field, so it is null on every message read back until the list
    // sets it.
    public void setPreviousTime(String previousTime) {
        this.previousTime = previousTime;
    }
}
