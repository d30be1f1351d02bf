/*
 * Request body holding a list of student IDs and a phone number. Gson can serialize it, and it can
 * be passed between Android components as a Parcelable.
 */
package com.xiao.peiyou.params.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RelationStudentParams implements Parcelable {
    @SerializedName("studentIDList")
    public ArrayList<String> studentIDList;
    @SerializedName("phone")
    public String phone;

    /**
     * 绑定学生到账户 包含学生ID列表和手机号参数
     */
    public RelationStudentParams(ArrayList<String> studentIDList, String phone) {
        this.studentIDList = studentIDList;
        this.phone = phone;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields must be written in the same order the Parcel constructor reads them: the list
        // first, then the phone.
        dest.writeStringList(this.studentIDList);
        dest.writeString(this.phone);
    }

    public RelationStudentParams(Parcel in) {
        // createStringArrayList is the read counterpart of the writeStringList call used in
        // writeToParcel.
        this.studentIDList = in.createStringArrayList();
        this.phone = in.readString();
    }

    /**
     * Required by the Parcelable contract; Android uses it to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<RelationStudentParams> CREATOR = new Parcelable.Creator<RelationStudentParams>() {
        @Override
        public RelationStudentParams createFromParcel(Parcel source) {
            return new RelationStudentParams(source);
        }

        @Override
        public RelationStudentParams[] newArray(int size) {
            return new RelationStudentParams[size];
        }
    };
}
