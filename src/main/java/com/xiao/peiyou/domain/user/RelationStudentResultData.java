/*
 * Parcelable result of linking students, holding one list of successes and one of failures. Each
 * list holds id/name pairs of the nested RelationStudentResult type. The getters never return
 * null, and the parcel constructor and writeToParcel handle the two lists in the same order,
 * successList then failList. Each nested entry writes and reads its own id and name in matching
 * order.
 */
package com.xiao.peiyou.domain.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RelationStudentResultData implements Parcelable {

    /**
     * 绑定成功的孩子列表
     */
    @SerializedName("successList")
    public ArrayList<RelationStudentResult> successList;
    /**
     * 绑定失败的孩子列表
     */
    @SerializedName("failList")
    public ArrayList<RelationStudentResult> failList;

    public ArrayList<RelationStudentResult> getFailList() {
        // Creates and stores an empty list when the field is null, so callers can always iterate
        // the result.
        if (this.failList == null) {
            this.failList = new ArrayList<>();
        }
        return failList;
    }

    public ArrayList<RelationStudentResult> getSuccessList() {
        // Same lazy creation as getFailList, for the success list.
        if (this.successList == null) {
            this.successList = new ArrayList<>();
        }
        return successList;
    }

    public void setFailList(ArrayList<RelationStudentResult> failList) {
        this.failList = failList;
    }

    public void setSuccessList(ArrayList<RelationStudentResult> successList) {
        this.successList = successList;
    }

    public RelationStudentResultData(Parcel in) {
        // Read order must mirror writeToParcel. A list written as null comes back as null from
        // createTypedArrayList, and the getters then replace it with an empty list.
        this.successList = in.createTypedArrayList(RelationStudentResult.CREATOR);
        this.failList = in.createTypedArrayList(RelationStudentResult.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList accepts a null list, so an unset list can be written without a check.
        dest.writeTypedList(this.successList);
        dest.writeTypedList(this.failList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RelationStudentResultData> CREATOR = new Creator<RelationStudentResultData>() {
        @Override
        public RelationStudentResultData createFromParcel(Parcel source) {
            return new RelationStudentResultData(source);
        }

        @Override
        public RelationStudentResultData[] newArray(int size) {
            return new RelationStudentResultData[size];
        }
    };

    /**
     * One student in the link result: an id and a name, both strings. It has a public no-argument
     * constructor and a Parcel constructor.
     */
    public static class RelationStudentResult implements Parcelable {

        @SerializedName("id")
        public String id;
        @SerializedName("name")
        public String name;

        public RelationStudentResult() {
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes id and then name, the same order the Parcel constructor reads them in.
            dest.writeString(this.id);
            dest.writeString(this.name);
        }

        public RelationStudentResult(Parcel in) {
            this.id = in.readString();
            this.name = in.readString();
        }

        public static final Creator<RelationStudentResult> CREATOR = new Creator<RelationStudentResult>() {
            @Override
            public RelationStudentResult createFromParcel(Parcel source) {
                return new RelationStudentResult(source);
            }

            @Override
            public RelationStudentResult[] newArray(int size) {
                return new RelationStudentResult[size];
            }
        };
    }


}
