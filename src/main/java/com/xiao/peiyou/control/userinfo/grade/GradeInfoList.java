/*
 * Holds the grade list that Gson reads from the JSON key "gradeList", and can also be passed
 * through a Parcel. Only that list is written to and read from the Parcel, in matching calls.
 * getGradeList replaces a missing list with an empty one.
 */
package com.xiao.peiyou.control.userinfo.grade;

import android.os.Parcel;
import android.os.Parcelable;

import lib.core.base.common.data.model.JsonBean;

import com.google.gson.annotations.SerializedName;
import com.xiao.peiyou.domain.user.Grade;

import java.util.ArrayList;

public class GradeInfoList implements Parcelable, JsonBean {

    @SerializedName("gradeList")
    public ArrayList<Grade> gradeList;

    public GradeInfoList(Parcel in) {
        // Must mirror writeToParcel, which writes only the typed list.
        gradeList = in.createTypedArrayList(Grade.CREATOR);
    }

    public static final Creator<GradeInfoList> CREATOR = new Creator<GradeInfoList>() {
        @Override
        public GradeInfoList createFromParcel(Parcel in) {
            return new GradeInfoList(in);
        }

        @Override
        public GradeInfoList[] newArray(int size) {
            return new GradeInfoList[size];
        }
    };

    /**
     * Never returns null; the created empty list is stored in the field.
     */
    public ArrayList<Grade> getGradeList() {
        if (gradeList == null) {
            gradeList = new ArrayList<>();
        }
        return gradeList;
    }

    public void setGradeList(ArrayList<Grade> gradeList) {
        this.gradeList = gradeList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(gradeList);
    }
}
