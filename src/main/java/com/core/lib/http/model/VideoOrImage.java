package com.core.lib.http.model;

import java.io.Serializable;

/** A picture or video handed to the photo viewer. */
public class VideoOrImage implements Serializable {
    private final String url;
    private final boolean isVideo;
    private final String coverUrl;

    public VideoOrImage(String url, boolean isVideo, String coverUrl) {
        this.url = url;
        this.isVideo = isVideo;
        this.coverUrl = coverUrl;
    }

    public String getUrl() {
        return url;
    }
}
