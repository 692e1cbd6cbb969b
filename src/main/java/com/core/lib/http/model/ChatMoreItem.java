package com.core.lib.http.model;

/** An entry of the chat's more panel: 1 camera, 2 album, 3 gift, 4 video call, 5 voice call. */
public class ChatMoreItem {
    private final int id;
    private final int icon;
    private final String title;

    public ChatMoreItem(int id, int icon, String title) {
        this.id = id;
        this.icon = icon;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }
}
