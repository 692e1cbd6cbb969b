/*
 * A user's base profile inside UserDetail: ids, account and names, two icon fields, gender, user
 * type and real-name status. All fields are read-only except realNameAuthenticationStatus.
 */
package com.core.lib.http.model;

public class UserBase {
    private long guid;
    private String account;
    private String nickName;
    private String icon;
    private String iconUrlMiddle;
    private int gender;
    private int userType;
    private int realNameAuthenticationStatus;

    public long getGuid() {
        return guid;
    }

    public String getAccount() {
        return account;
    }

    public String getNickName() {
        return nickName;
    }

    public String getIcon() {
        return icon;
    }

    public String getIconUrlMiddle() {
        return iconUrlMiddle;
    }

    public int getGender() {
        return gender;
    }

    public int getUserType() {
        return userType;
    }

    public int getRealNameAuthenticationStatus() {
        return realNameAuthenticationStatus;
    }

    /**
     * The only setter here, so callers can change the real-name status on a copy they already
     * hold.
     */
    public void setRealNameAuthenticationStatus(int realNameAuthenticationStatus) {
        this.realNameAuthenticationStatus = realNameAuthenticationStatus;
    }
}
