/*
 * Plain Gson holder for one line's three URLs under the keys "videoHD", "videoSD" and "videoUD".
 * PullUrlInfo keeps a list of these and reads them by index. Unlike VideoPlayUrl, it cannot be
 * parcelled.
 */
package com.xiao.peiyou.domain.storage.video;

import com.google.gson.annotations.SerializedName;

public class VideoUrl {
    @SerializedName("videoHD") public String videoHD;
    @SerializedName("videoSD") public String videoSD;
    @SerializedName("videoUD") public String videoUD;

    public String getVideoHD() {
        return videoHD;
    }

    public String getVideoSD() {
        return videoSD;
    }

    public String getVideoUD() {
        return videoUD;
    }

    public void setVideoHD(String videoHD) {
        this.videoHD = videoHD;
    }

    public void setVideoSD(String videoSD) {
        this.videoSD = videoSD;
    }

    public void setVideoUD(String videoUD) {
        this.videoUD = videoUD;
    }
}
