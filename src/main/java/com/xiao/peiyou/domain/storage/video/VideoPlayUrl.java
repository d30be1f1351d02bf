/*
 * A Parcelable form of one line's three URLs (UD, HD, SD). Gson fills it through the same JSON
 * keys as VideoUrl. The has* checks and getUrl use the PullUrlInfo definition constants, so one
 * entry can be queried without an index. Parcel writing and reading handle the strings in the
 * fixed order SD, HD, UD.
 */
package com.xiao.peiyou.domain.storage.video;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class VideoPlayUrl  implements Parcelable{
    public static final Creator<VideoPlayUrl> CREATOR = new Creator<VideoPlayUrl>() {
        @Override
        public VideoPlayUrl createFromParcel(Parcel in) {
            return new VideoPlayUrl(in);
        }

        @Override
        public VideoPlayUrl[] newArray(int size) {
            return new VideoPlayUrl[size];
        }
    };
    @SerializedName("videoHD")
    public String mVideoHD;
    @SerializedName("videoSD")
    public String mVideoSD;
    @SerializedName("videoUD")
    public String mVideoUD;

    public VideoPlayUrl() {
    }

    /**
     * The read order SD, HD, UD must match writeToParcel exactly. Swapping either side would
     * silently put each URL in the wrong field.
     */
    public VideoPlayUrl(Parcel in) {
        mVideoSD = in.readString();
        mVideoHD = in.readString();
        mVideoUD = in.readString();
    }

    public String getVideoHD() {
        return mVideoHD;
    }

    public void setVideoHD(String mVideoHD) {
        this.mVideoHD = mVideoHD;
    }

    public String getVideoSD() {
        return mVideoSD;
    }

    public void setVideoSD(String mVideoSD) {
        this.mVideoSD = mVideoSD;
    }

    public String getVideoUD() {
        return mVideoUD;
    }

    public void setVideoUD(String mVideoUD) {
        this.mVideoUD = mVideoUD;
    }

    public boolean hasSuperUrl() {
        return !TextUtils.isEmpty(getVideoUD());
    }

    public boolean hasHighUrl() {
        return !TextUtils.isEmpty(getVideoHD());
    }

    public boolean hasStandardUrl() {
        return !TextUtils.isEmpty(getVideoSD());
    }

    /**
     * Only DEFINITION_SUPER_HIGH and DEFINITION_HIGH are matched explicitly. Every other value,
     * such as 3 or 0, returns the SD URL, which may be null.
     */
    public String getUrl(int definition) {
        if (definition == PullUrlInfo.DEFINITION_SUPER_HIGH) {
            return getVideoUD();
        } else if (definition == PullUrlInfo.DEFINITION_HIGH) {
            return getVideoHD();
        } else {
            return getVideoSD();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the same SD, HD, UD order that the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mVideoSD);
        dest.writeString(mVideoHD);
        dest.writeString(mVideoUD);
    }
}
