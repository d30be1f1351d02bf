package com.xiao.peiyou.domain.storage.video;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.xiao.peiyou.R;

import java.util.ArrayList;

public class PullUrlInfo {
    // 云端视频拉流状态码
    // 直播未开始
    public static final String Unpublishing = "Unpublishing";
    // 直播中
    public static final String Publishing = "Publishing";
    // 直播已结束
    public static final String Published = "Published";
    // 视频清晰度
    // 超清
    public static final int DEFINITION_SUPER_HIGH = 1;
    // 高清
    public static final int DEFINITION_HIGH = 2;
    // 标清
    public static final int DEFINITION_NORMAL = 3;

    /**
     * The array is indexed by the DEFINITION_* values, which start at 1, so slot 0 is a
     * placeholder. For example, DEFINITION_HIGH (2) picks R.string.definition_high.
     */
    public static final int[] DEFINITION_STRING_ID = {0,R.string.definition_super,R.string.definition_high,R.string.definition_standard};

    @SerializedName("duration") public int mDuration;
    @SerializedName("videos") public ArrayList<VideoUrl> mVideoUrls = new ArrayList<>();
    @SerializedName("video_status") public String mVideoStatus;
    /**
     * Filled from "time_now" as a long and stored unchanged.
     */
    @SerializedName("time_now") public long mServiceTime;

    public long getServiceTime() {
        return mServiceTime;
    }

    public void setServiceTime(long mServiceTime) {
        this.mServiceTime = mServiceTime;
    }

    public int getDuration() { return mDuration;}

    public void setDuration(int mDuration) {this.mDuration = mDuration;}

    public ArrayList<VideoUrl> getVideoUrls() {
        return mVideoUrls;
    }

    public void setVideoUrls(ArrayList<VideoUrl> mVideoUrls) {
        this.mVideoUrls = mVideoUrls;
    }

    public String getVideoStatus() {
        return mVideoStatus;
    }

    public void setVideoStatus(String mVideoStatus) {
        this.mVideoStatus = mVideoStatus;
    }

    /**
     * A null status makes all three status checks false, so a response without "video_status"
     * counts as none of the three states.
     */
    public boolean isLiving(){
        return (mVideoStatus != null && mVideoStatus.equals(Publishing));
    }

    public boolean isLiveNotStart(){
        return (mVideoStatus != null && mVideoStatus.equals(Unpublishing));
    }

    public boolean isLiveEnd(){
        return (mVideoStatus != null && mVideoStatus.equals(Published));
    }

    /**
     * The size check runs first, so an index past the end returns false instead of reaching get().
     * TextUtils.isEmpty treats both null and "" as missing.
     */
    public boolean hasSuperUrl(int index) {
        return mVideoUrls.size() > index
                && !TextUtils.isEmpty(mVideoUrls.get(index).getVideoUD());
    }

    public boolean hasHighUrl(int index) {
        return mVideoUrls.size() > index
                && !TextUtils.isEmpty(mVideoUrls.get(index).getVideoHD());
    }


    public boolean hasStandardUrl(int index) {
        return mVideoUrls.size() > index
                && !TextUtils.isEmpty(mVideoUrls.get(index).getVideoSD());
    }

    /**
     * Returns null when the line index is beyond the list. Any definition other than 1 or 2 falls
     * through to SD, including DEFINITION_NORMAL (3) and 0. The returned URL can itself be null or
     * empty if that field was absent.
     */
    public String getUrl(int index ,int definition){
        if(mVideoUrls.size() <= index) {
            return null;
        }else{
            if(definition == DEFINITION_SUPER_HIGH){
                return mVideoUrls.get(index).getVideoUD();
            }else if(definition == DEFINITION_HIGH){
                return mVideoUrls.get(index).getVideoHD();
            }else{
                return mVideoUrls.get(index).getVideoSD();
            }
        }
    }

    public int getMaxDefinitionCount() {
        int count = 0;
        if (getXianluCount() > 0) {
            if (hasStandardUrl(0)) {
                count++;
            }
            if (hasHighUrl(0)) {
                count++;
            }
            if (hasSuperUrl(0)) {
                count++;
            }
        }

        int secondLineCount = 0;
        if (getXianluCount() > 1) {
            if (hasStandardUrl(1)) {
                secondLineCount++;
            }
            if (hasHighUrl(1)) {
                secondLineCount++;
            }
            if (hasSuperUrl(1)) {
                secondLineCount++;
            }
            count = Math.max(count, secondLineCount);
        }
        return count;
    }

    /**
     * The number of lines is simply the size of mVideoUrls.
     */
    public int getXianluCount() {
        return mVideoUrls.size();
    }
}
