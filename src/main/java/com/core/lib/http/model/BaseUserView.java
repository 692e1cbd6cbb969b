/*
 * A short, read-only public profile of a user with its guid as the id. Room uses it for its host
 * and its two seats, each of which may be null.
 */
package com.core.lib.http.model;

public class BaseUserView {
    private long guid;
    private String nickName;
    private String iconUrlMiddle;
    private int age;
    private String city;
    private String ownWords;

    public long getGuid() {
        return guid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getIconUrlMiddle() {
        return iconUrlMiddle;
    }

    public int getAge() {
        return age;
    }

    public String getCity() {
        return city;
    }

    public String getOwnWords() {
        return ownWords;
    }
}
