/*
 * A teacher's comment with its text, a numeric timestamp and the teacher's name, read from JSON by
 * Gson and carried through Android Parcels. There is only a Parcel constructor, and it reads
 * fields in the order writeToParcel writes them.
 */
package com.xiao.peiyou.domain.timu.status;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TimuTeacherComment implements Parcelable {
    @SerializedName("content")
    public String content;//内容
    @SerializedName("date")
    public double date;//时间戳
    @SerializedName("teacherName")
    public String teacherName;

    public TimuTeacherComment(Parcel in) {
        content = in.readString();
        // The double read here pairs with writeDouble in writeToParcel; changing the type of date
        // means changing both calls.
        date = in.readDouble();
        teacherName = in.readString();
    }

    /**
     * Rebuilds comments via the Parcel constructor; newArray only allocates.
     */
    public static final Creator<TimuTeacherComment> CREATOR = new Creator<TimuTeacherComment>() {
        @Override
        public TimuTeacherComment createFromParcel(Parcel in) {
            return new TimuTeacherComment(in);
        }

        @Override
        public TimuTeacherComment[] newArray(int size) {
            return new TimuTeacherComment[size];
        }
    };

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public double getDate() {
        return date;
    }

    public void setDate(double date) {
        this.date = date;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeDouble(date);
        dest.writeString(teacherName);
    }
}
