/*
 * Parcelable user holding a token and a list of students. The list getter never returns null, and
 * the two count checks are built on it. isNullStudent tells whether the list is empty and
 * isOnlyStudent whether it has exactly one entry. The Parcel constructor reads the token first and
 * then the list, the same order writeToParcel uses.
 */
package com.xiao.peiyou.domain.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class XiaoUser implements Parcelable {

    @SerializedName("studentList")
    public ArrayList<Student> studentList;
    @SerializedName("token")
    public String token;

    public XiaoUser(Parcel in) {
        this.token = in.readString();
        // A list written as null comes back as null, and getStudentList then replaces it with an
        // empty list.
        this.studentList = in.createTypedArrayList(Student.CREATOR);
    }

    public ArrayList<Student> getStudentList() {
        // Creates and stores an empty list, so the two count checks below work when the field is
        // null.
        if (studentList == null) {
            studentList = new ArrayList<>();
        }
        return studentList;
    }

    public String getToken() {
        return token;
    }

    public boolean isNullStudent() {
        // Goes through getStudentList, so a null list counts as empty and returns true.
        return getStudentList().size() == 0;
    }

    public boolean isOnlyStudent() {
        // True only for exactly one student: false for none and false for two or more.
        return getStudentList().size() == 1;
    }

    public void setStudentList(ArrayList<Student> studentList) {
        this.studentList = studentList;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.token);
        // Must stay in step with the constructor: token first, then the typed list.
        dest.writeTypedList(this.studentList);
    }

    /**
     * 实现Parcelable
     */
    public static final Creator<XiaoUser> CREATOR = new Creator<XiaoUser>() {
        @Override
        public XiaoUser createFromParcel(Parcel source) {
            return new XiaoUser(source);
        }

        @Override
        public XiaoUser[] newArray(int size) {
            return new XiaoUser[size];
        }
    };

}
