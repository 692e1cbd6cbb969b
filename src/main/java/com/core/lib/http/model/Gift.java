package com.core.lib.http.model;

/** A gift of the server's list: its price in diamonds, its icon and its animation. */
public class Gift {
    private String giftId;
    private String name;
    private int price;
    private String icon;
    private String svga;

    public String getGiftId() {
        return giftId;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public String getIcon() {
        return icon;
    }

    public String getSvga() {
        return svga;
    }
}
