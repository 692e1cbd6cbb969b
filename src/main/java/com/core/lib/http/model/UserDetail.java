/*
 * Groups a user's profile, counts and host prices with the VIP days. Each nested part stays null
 * if never filled, while vipDays can also be set.
 */
package com.core.lib.http.model;

public class UserDetail {
    private UserBase userBase;
    private UserBean userBean;
    private HostInfo hostInfo;
    private int vipDays;

    public UserBase getUserBase() {
        return userBase;
    }

    public UserBean getUserBean() {
        return userBean;
    }

    public HostInfo getHostInfo() {
        return hostInfo;
    }

    public int getVipDays() {
        return vipDays;
    }

    public void setVipDays(int vipDays) {
        this.vipDays = vipDays;
    }
}
