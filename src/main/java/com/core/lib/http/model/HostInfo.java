/*
 * Read-only pair of prices, price and audioPrice, carried inside UserDetail.
 */
package com.core.lib.http.model;

public class HostInfo {
    private int price;
    private int audioPrice;

    public int getPrice() {
        return price;
    }

    public int getAudioPrice() {
        return audioPrice;
    }
}
