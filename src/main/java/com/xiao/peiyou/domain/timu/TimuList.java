/*
 * Holds a list of TimuStatusEntity items with a finished flag, an accuracy value and a teacher
 * comment. Gson fills it from JSON, and it can also travel through an Android Parcel. getTimuList
 * creates the list on first use, so the wrong-item filter and the uncorrected-item check can
 * always iterate. Those two checks rely on each item's isCorrected and getRightFlag.
 */
package com.xiao.peiyou.domain.timu;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.xiao.peiyou.domain.timu.status.TimuStatusEntity;
import com.xiao.peiyou.domain.timu.status.TimuTeacherComment;

import java.util.ArrayList;

public class TimuList implements Parcelable {
    public static final Creator<TimuList> CREATOR = new Creator<TimuList>() {
        @Override
        public TimuList createFromParcel(Parcel in) {
            return new TimuList(in);
        }

        @Override
        public TimuList[] newArray(int size) {
            return new TimuList[size];
        }
    };
    @SerializedName("list") public ArrayList<TimuStatusEntity> timuList;
    @SerializedName("isFinished") public boolean isFinished;
    /**
     * The JSON key is spelled "rightAccuary", so the field and key must stay matched as written.
     */
    @SerializedName("rightAccuary") public double rightAccuary;
    @SerializedName("teacherComment") public TimuTeacherComment teacherComment;

    public TimuList() {
    }

    public void setRightAccuary(double rightAccuary) {
        this.rightAccuary = rightAccuary;
    }

    public void setTeacherComment(TimuTeacherComment teacherComment) {
        this.teacherComment = teacherComment;
    }


    public double getRightAccuary() {
        return rightAccuary;
    }

    public TimuTeacherComment getTeacherComment() {
        return teacherComment;
    }

    /**
     * The read order (finished byte, typed list, double, parcelable comment) must match
     * writeToParcel. A list written as null comes back null from createTypedArrayList, and
     * getTimuList later replaces it.
     */
    public TimuList(Parcel source) {
        this.isFinished = (source.readByte() != 0);
        this.timuList = source.createTypedArrayList(TimuStatusEntity.CREATOR);
        this.rightAccuary = source.readDouble();
        this.teacherComment = source.readParcelable(TimuTeacherComment.class.getClassLoader());
    }

    public void setFinished(boolean finished) {
        isFinished = finished;
    }

    public boolean isFinished() {
        return isFinished;
    }

    /**
     * Replaces a null list with an empty one and stores it, so callers never get null and later
     * adds go into the kept list.
     */
    public ArrayList<TimuStatusEntity> getTimuList() {
        if (timuList == null) {
            timuList = new ArrayList<>();
        }
        return timuList;
    }

    /**
     * Builds a new list each call. An item is kept only if it is corrected and its flag is
     * ANSWER_HALF_RIGHT or ANSWER_WRONG, so uncorrected items are never reported as wrong.
     */
    public ArrayList<TimuStatusEntity> getWrongTimuList() {
        ArrayList<TimuStatusEntity> outs = new ArrayList<>();
        for (TimuStatusEntity item : getTimuList()) {
            if (item.isCorrected() && (item.getRightFlag() == TimuStatusEntity.ANSWER_HALF_RIGHT || item.getRightFlag() == TimuStatusEntity.ANSWER_WRONG)) {
                outs.add(item);
            }
        }
        return outs;
    }

    /**
     * Stops at the first item that is not yet corrected. An empty list returns false.
     */
    public boolean hasToCorrectItem() {
        for (TimuStatusEntity statusEntity : getTimuList()){
            if(!statusEntity.isCorrected()){
                return true;
            }
        }
        return false;
    }

    public void setTimuList(ArrayList<TimuStatusEntity> timuList) {
        this.timuList = timuList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is written as one byte, 1 or 0, because the constructor reads it back with
        // readByte() != 0.
        dest.writeByte((byte) (isFinished ? 1 : 0));
        dest.writeTypedList(timuList);
        dest.writeDouble(rightAccuary);
        dest.writeParcelable(teacherComment, flags);
    }
}
