/*
 * Holds one piece of work as Gson parses it: its parts, type, video flag, completion rate, overdue
 * and old-version flags, and the class, rank and course it belongs to. The parts arrive under the
 * JSON key workContentList, and each becomes a PartInfo. As a Parcelable it writes its fields in a
 * fixed order, handing the part list to writeTypedList so each PartInfo parcels itself. The Parcel
 * constructor reads the fields back in the same order, rebuilding the parts through
 * PartInfo.CREATOR.
 */
package com.xiao.peiyou.domain.curriculum.part;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WorkContent implements Parcelable {
    public static final int HASVIDEO = 1;   //包含视频
    public static final int NOVIDEO = 0;    //无视频
    @SerializedName("isContainVideo")
    public int isContainVideo;
    /**
     * The JSON key workContentList maps onto this field; its setter is setPartInfo, not
     * setPartInfoList.
     */
    @SerializedName("workContentList")
    public ArrayList<PartInfo> partInfoList;           //几个部份
    @SerializedName("workType")
    public int workType;
    @SerializedName("completionRate")
    public double completionRate;              //完成率
    @SerializedName("overdueFlag")
    public boolean overdueFlag;                //是否已经截至
    @SerializedName("beforeVersionFlag")
    public boolean beforeVersionFlag;          //是否是老版本
    @SerializedName("classId")
    public String classId;
    @SerializedName("classRank")
    public int classRank;
    @SerializedName("courseId")
    public String courseId;
    @SerializedName("courseName")
    public String courseName;

    public String getClassId() {
        return classId;
    }

    public int getClassRank() {
        return classRank;
    }

    public double getCompletionRate() {
        return completionRate;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public int getIsContainVideo() {
        return isContainVideo;
    }

    /**
     * When the field is null, this creates an empty list and stores it on the object. Callers can
     * loop over parts or add to them without a null check.
     */
    public ArrayList<PartInfo> getPartInfoList() {
        if (partInfoList == null) {
            partInfoList = new ArrayList<>();
        }
        return partInfoList;
    }

    public int getWorkType() {
        return workType;
    }

    public boolean isBeforeVersionFlag() {
        return beforeVersionFlag;
    }

    public boolean isOverdueFlag() {
        return overdueFlag;
    }

    public void setBeforeVersionFlag(boolean beforeVersionFlag) {
        this.beforeVersionFlag = beforeVersionFlag;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setClassRank(int classRank) {
        this.classRank = classRank;
    }

    public void setCompletionRate(double completionRate) {
        this.completionRate = completionRate;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setIsContainVideo(int isContainVideo) {
        this.isContainVideo = isContainVideo;
    }

    public void setOverdueFlag(boolean overdueFlag) {
        this.overdueFlag = overdueFlag;
    }

    public void setPartInfo(ArrayList<PartInfo> partInfoList) {
        this.partInfoList = partInfoList;
    }

    public void setWorkType(int workType) {
        this.workType = workType;
    }

    /**
     * Must read in the same order as writeToParcel. A null part list written by writeTypedList
     * comes back as null, and getPartInfoList then supplies an empty one.
     */
    public WorkContent(Parcel in) {
        isContainVideo = in.readInt();
        // Each part is rebuilt by PartInfo.CREATOR, which reads exactly the fields
        // PartInfo.writeToParcel wrote for it.
        partInfoList = in.createTypedArrayList(PartInfo.CREATOR);
        workType = in.readInt();
        completionRate = in.readDouble();
        overdueFlag = in.readByte() != 0;
        beforeVersionFlag = in.readByte() != 0;
        classId = in.readString();
        classRank = in.readInt();
        courseId = in.readString();
        courseName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isContainVideo);
        dest.writeTypedList(partInfoList);
        dest.writeInt(workType);
        dest.writeDouble(completionRate);
        // Booleans travel as single bytes, 1 for true and 0 for false, matching the != 0 reads in
        // the constructor.
        dest.writeByte((byte) (overdueFlag ? 1 : 0));
        dest.writeByte((byte) (beforeVersionFlag ? 1 : 0));
        dest.writeString(classId);
        dest.writeInt(classRank);
        dest.writeString(courseId);
        dest.writeString(courseName);
    }

    /**
     * Platform entry point used to rebuild WorkContent objects and arrays of them when one crosses
     * between components in a Parcel.
     */
    public static final Creator<WorkContent> CREATOR = new Creator<WorkContent>() {
        @Override
        public WorkContent createFromParcel(Parcel in) {
            return new WorkContent(in);
        }

        @Override
        public WorkContent[] newArray(int size) {
            return new WorkContent[size];
        }
    };
}
