/*
 * Named group of grades that can be passed through a Parcel. writeToParcel writes the name and
 * then the grade list, and the Parcel constructor reads them back in that same order, so the two
 * must stay in step. getGrades replaces a null list with an empty one.
 */
package com.xiao.peiyou.control.user.grade;

import android.os.Parcel;
import android.os.Parcelable;

import com.xiao.peiyou.domain.user.Grade;

import java.util.ArrayList;

/**
 * 年级Group Bean
 */

public class GradeGroupBean implements Parcelable {

    public String name;
    public ArrayList<Grade> grades;


    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Never returns null; the empty list it creates is stored, so later additions to it persist.
     */
    public ArrayList<Grade> getGrades() {
        if (grades == null) {
            grades = new ArrayList<>();
        }
        return grades;
    }

    public void setGrades(ArrayList<Grade> grades) {
        this.grades = grades;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        // A null list is written as a null marker and read back as null, which getGrades then
        // turns into an empty list.
        dest.writeTypedList(this.grades);
    }

    public GradeGroupBean() {
    }

    public GradeGroupBean(Parcel in) {
        this.name = in.readString();
        // Relies on Grade.CREATOR to rebuild each element written by writeTypedList.
        this.grades = in.createTypedArrayList(Grade.CREATOR);
    }

    public static final Parcelable.Creator<GradeGroupBean> CREATOR = new Parcelable.Creator<GradeGroupBean>() {
        @Override
        public GradeGroupBean createFromParcel(Parcel source) {
            return new GradeGroupBean(source);
        }

        @Override
        public GradeGroupBean[] newArray(int size) {
            return new GradeGroupBean[size];
        }
    };
}
