/*
 * Parcelable and Gson-mapped student record: id, name, gender code, linked flag, and nested
 * avatar, grade and location objects. getPortraitUrl prefers the avatar's own URL. When that is
 * empty it builds an avatar URL from the API base URL, the student id and a timestamp. copyValue
 * overwrites every field from another student. writeToParcel and the Parcel constructor must keep
 * the same seven-field order.
 */
package com.xiao.peiyou.domain.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.network.ApiUrls;
import app.util.DateUtils;

import com.google.gson.annotations.SerializedName;

public class Student implements Parcelable {

    /**
     * Gender codes are strings, not ints, matching the JSON value type.
     */
    public static final String GENDER_MALE = "1";
    public static final String GENDER_FEMALE = "0";
    public static final String GENDER_UNKNOW = "-1";
    @SerializedName("avatar")
    public Image avatar;
    /**
     * Starts as GENDER_UNKNOW, so a student made by the no-argument constructor keeps "-1" unless
     * the JSON or a setter supplies a gender.
     */
    @SerializedName("gender")
    public String gender = "-1";
    @SerializedName("grade")
    public Grade grade;
    @SerializedName("id")
    public String id;
    @SerializedName("location")
    public Location location;
    @SerializedName("name")
    public String name;

    @SerializedName("isRelation")
    public boolean isRelation;

    public Image getAvatar() {
        return avatar;
    }

    public String getGender() {
        // Only an explicit null is mapped, and it becomes GENDER_FEMALE ("0"), not GENDER_UNKNOW.
        // The value is written back into the field.
        if (gender == null) {
            gender = GENDER_FEMALE;
        }
        return gender;
    }

    public Grade getGrade() {
        return grade;
    }

    public String getId() {
        return id;
    }

    public Location getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }

    public String getPortraitUrl() {
        // With id "42" and no avatar URL, the result is the base URL followed by
        // "tequila/student/42/avatar?time=" and the current timestamp. The URL therefore changes
        // from call to call. A null id is formatted as the text "null".
        String url = null;
        if (getAvatar() != null) {
            url = getAvatar().getUrl();
        }
        if (TextUtils.isEmpty(url)) {
            url = ApiUrls.getBaseUrl() + String.format("tequila/student/%s/avatar?time=%s", getId(), DateUtils.getTimestamp());
        }
        return url;
    }

    public boolean isRelation() {
        return isRelation;
    }

    public void setAvatar(Image avatar) {
        this.avatar = avatar;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGrade(Grade grade) {
        this.grade = grade;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRelation(boolean relation) {
        isRelation = relation;
    }

    /**
     * Copies references, not deep copies, so avatar, grade and location end up shared with the
     * source student. A null argument throws NullPointerException.
     */
    public void copyValue(Student student) {
        this.id = student.id;
        this.avatar = student.avatar;
        this.gender = student.gender;
        this.grade = student.grade;
        this.location = student.location;
        this.name = student.name;
        this.isRelation = student.isRelation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order (id, avatar, gender, grade, location, name, flag) is the order the Parcel
        // constructor reads in, and the two must change together.
        dest.writeString(this.id);
        dest.writeParcelable(this.avatar, flags);
        dest.writeString(this.gender);
        dest.writeParcelable(this.grade, flags);
        dest.writeParcelable(this.location, flags);
        dest.writeString(this.name);
        // A Parcel has no boolean writer here, so the flag is stored as a byte: 1 for true, 0 for
        // false.
        dest.writeByte(this.isRelation ? (byte) 1 : (byte) 0);
    }

    /**
     * Used by Gson, so the gender default holds for JSON that omits it.
     */
    public Student() {
    }

    public Student(Parcel in) {
        this.id = in.readString();
        // Each nested parcelable is read with its own class's loader so its creator can be found.
        this.avatar = in.readParcelable(Image.class.getClassLoader());
        this.gender = in.readString();
        this.grade = in.readParcelable(Grade.class.getClassLoader());
        this.location = in.readParcelable(Location.class.getClassLoader());
        this.name = in.readString();
        // Any non-zero byte counts as true, matching the 1/0 written by writeToParcel.
        this.isRelation = in.readByte() != 0;
    }

    public static final Creator<Student> CREATOR = new Creator<Student>() {
        @Override
        public Student createFromParcel(Parcel source) {
            return new Student(source);
        }

        @Override
        public Student[] newArray(int size) {
            return new Student[size];
        }
    };
}
