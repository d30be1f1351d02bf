/*
 * Describes one video attached to a question: cover, id, name, three play URLs, a size and a
 * duration string, deserialized by Gson and passed through Android Parcels. Two helpers turn raw
 * values into display text. Size formatting is delegated to FileSizeUtil, and the duration is
 * formatted as minutes and seconds. The Parcel constructor and writeToParcel share one field
 * order.
 */
package com.xiao.peiyou.domain.timu.status;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import base.app.main.util.FileSizeUtil;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public class TimuVideoEntity implements Parcelable{
    @SerializedName("videoCoverUrl")
    public String videoCoverUrl;
    @SerializedName("videoId")
    public String videoId;
    @SerializedName("videoName")
    public String videoName;
    @SerializedName("videoPlayUrlFD")
    public String videoPlayUrlFD;
    @SerializedName("videoPlayUrlLD")
    public String videoPlayUrlLD;
    @SerializedName("videoPlayUrlOD")
    public String videoPlayUrlOD;
    @SerializedName("videoSize")
    public long videoSize;
    /**
     * The duration is kept as text and parsed as a number of seconds by getVideoTimeLengthString.
     */
    @SerializedName("videoTime")
    public String videoTime;

    public String getVideoCoverUrl() {
        return videoCoverUrl;
    }

    public void setVideoCoverUrl(String videoCoverUrl) {
        this.videoCoverUrl = videoCoverUrl;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoPlayUrlFD() {
        return videoPlayUrlFD;
    }

    public void setVideoPlayUrlFD(String videoPlayUrlFD) {
        this.videoPlayUrlFD = videoPlayUrlFD;
    }

    public String getVideoPlayUrlLD() {
        return videoPlayUrlLD;
    }

    public void setVideoPlayUrlLD(String videoPlayUrlLD) {
        this.videoPlayUrlLD = videoPlayUrlLD;
    }

    public String getVideoPlayUrlOD() {
        return videoPlayUrlOD;
    }

    public void setVideoPlayUrlOD(String videoPlayUrlOD) {
        this.videoPlayUrlOD = videoPlayUrlOD;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public String getVideoSizeString(Context context) {
        // Formatting, and any use of the Context, is left to FileSizeUtil.formatSize.
        return FileSizeUtil.formatSize(context, getVideoSize());
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }

    public String getVideoTime() {
        return videoTime;
    }

    public String getVideoTimeLengthString() {
        try {
            // Rounds to whole seconds before splitting, so "125.6" becomes 126 and shows as 02:06.
            // Minutes are not wrapped into hours, so "3725" shows as 62:05.
            int videoTimeSecond = (int) Math.round(Double.parseDouble(getVideoTime()));
            int second = videoTimeSecond%60;
            int minute = videoTimeSecond/60;
            // Locale.US keeps the digits ASCII whatever the device locale is.
            return String.format(Locale.US,"%02d:%02d",minute,second);
        } catch (Exception e) {
            e.printStackTrace();
            return "00:00";
        }

    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    /**
     * Reads in the same order writeToParcel writes; videoSize is the only long, and the rest are
     * strings.
     */
    public TimuVideoEntity(Parcel in) {
        videoCoverUrl = in.readString();
        videoId = in.readString();
        videoName = in.readString();
        videoPlayUrlFD = in.readString();
        videoPlayUrlLD = in.readString();
        videoPlayUrlOD = in.readString();
        videoSize = in.readLong();
        videoTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoCoverUrl);
        dest.writeString(videoId);
        dest.writeString(videoName);
        dest.writeString(videoPlayUrlFD);
        dest.writeString(videoPlayUrlLD);
        dest.writeString(videoPlayUrlOD);
        dest.writeLong(videoSize);
        dest.writeString(videoTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds videos through the Parcel constructor; this is the creator passed to
     * createTypedArrayList when a TimuStatusEntity is unparcelled.
     */
    public static final Creator<TimuVideoEntity> CREATOR = new Creator<TimuVideoEntity>() {
        @Override
        public TimuVideoEntity createFromParcel(Parcel in) {
            return new TimuVideoEntity(in);
        }

        @Override
        public TimuVideoEntity[] newArray(int size) {
            return new TimuVideoEntity[size];
        }
    };
}
