/*
 * Holds one part of a piece of work as Gson parses it from JSON: its question list, finish and
 * video flags, completion rate, and course and class ids. It can also travel between Android
 * components as a Parcelable. Gson fills the public fields directly by their serialized names, and
 * code reads them through getters; isFinished turns the int finish flag into a boolean. The Parcel
 * constructor and writeToParcel must handle the same fields in the same order. CREATOR is what the
 * platform calls to rebuild instances.
 */
package com.xiao.peiyou.domain.curriculum.part;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.xiao.peiyou.domain.timu.status.TimuVideoEntity;

import java.util.ArrayList;

public class PartInfo implements Parcelable {

    @SerializedName("paperPartId")
    public int paperPartId;
    /**
     * With no SerializedName here, Gson matches this field by its own name, partNumber.
     */
    public int partNumber;            //第?部分
    @SerializedName("workQuestionList")
    public ArrayList<TitleInfo> workQuestionList;
    @SerializedName("finishFlag")
    public int finishFlag;
    /**
     * Values compared against finishFlag; isFinished is true only for ISOVER.
     */
    public static final int ISOVER = 1;   //完成
    public static final int NOTOVER = 0;  //未完成
    @SerializedName("isContainVideo")
    public int isContainVideo;
    /**
     * Values expected in isContainVideo.
     */
    public static final int HASVIDEO = 1;
    public static final int NOVIDEO = 0;
    @SerializedName("tpcWorkVideo")
    public TimuVideoEntity tpcWorkVideo;
    @SerializedName("completionRate")
    public double completionRate;              //完成率
    @SerializedName("beforeVersionFlag")
    public boolean beforeVersionFlag;          //是否是老版本
    @SerializedName("courseId")
    public String courseId;
    @SerializedName("classId")
    public String classId;
    @SerializedName("finishAnswer")
    public boolean finishAnswer;       //是否答题完成
    @SerializedName("finishWatch")
    public boolean finishWatch;       //是否查看视频完成

    public String getClassId() {
        return classId;
    }

    public double getCompletionRate() {
        return completionRate;
    }

    public String getCourseId() {
        return courseId;
    }

    public int getFinishFlag() {
        return finishFlag;
    }

    public int getIsContainVideo() {
        return isContainVideo;
    }

    public int getPaperPartId() {
        return paperPartId;
    }

    public int getPartNumber() {
        return partNumber;
    }

    /**
     * When Gson left the field null, this creates an empty list and stores it. Callers can then
     * iterate or add without a null check, and their additions stay on this object.
     */
    public ArrayList<TitleInfo> getWorkQuestionList() {
        if (workQuestionList == null) {
            workQuestionList = new ArrayList<>();
        }
        return workQuestionList;
    }

    public boolean isBeforeVersionFlag() {
        return beforeVersionFlag;
    }

    public boolean isFinishAnswer() {
        return finishAnswer;
    }

    public boolean isFinishWatch() {
        return finishWatch;
    }

    /**
     * Any finishFlag other than ISOVER gives false, including NOTOVER or an unexpected value such
     * as 2.
     */
    public boolean isFinished() {
        return getFinishFlag() == ISOVER;
    }

    public void setBeforeVersionFlag(boolean beforeVersionFlag) {
        this.beforeVersionFlag = beforeVersionFlag;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setCompletionRate(double completionRate) {
        this.completionRate = completionRate;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setFinishAnswer(boolean finishAnswer) {
        this.finishAnswer = finishAnswer;
    }

    public void setFinishFlag(int finishFlag) {
        this.finishFlag = finishFlag;
    }

    public void setFinishWatch(boolean finishWatch) {
        this.finishWatch = finishWatch;
    }

    public void setIsContainVideo(int isContainVideo) {
        this.isContainVideo = isContainVideo;
    }

    public void setPaperPartId(int paperPartId) {
        this.paperPartId = paperPartId;
    }

    public void setPartNumber(int partNumber) {
        this.partNumber = partNumber;
    }

    public void setWorkQuestionList(ArrayList<TitleInfo> workQuestionList) {
        this.workQuestionList = workQuestionList;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; swapping any two reads would
     * shift every later value. Booleans come back from single bytes, with nonzero meaning true.
     */
    public PartInfo(Parcel in) {
        finishFlag = in.readInt();
        isContainVideo = in.readInt();
        paperPartId = in.readInt();
        // The TimuVideoEntity class loader lets the platform locate that Parcelable type. A null
        // video written by writeParcelable comes back as null.
        tpcWorkVideo = in.readParcelable(TimuVideoEntity.class.getClassLoader());
        completionRate = in.readDouble();
        beforeVersionFlag = in.readByte() != 0;
        classId = in.readString();
        courseId = in.readString();
        finishAnswer = in.readByte() != 0;
        finishWatch = in.readByte() != 0;
        partNumber = in.readInt();
    }

    public TimuVideoEntity getTpcWorkVideo() {
        return tpcWorkVideo;
    }

    public void setTpcWorkVideo(TimuVideoEntity tpcWorkVideo) {
        this.tpcWorkVideo = tpcWorkVideo;
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are among the written contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(finishFlag);
        dest.writeInt(isContainVideo);
        dest.writeInt(paperPartId);
        dest.writeParcelable(tpcWorkVideo, flags);
        dest.writeDouble(completionRate);
        // Each boolean goes out as byte 1 or 0, matching the != 0 reads in the Parcel constructor.
        dest.writeByte((byte) (beforeVersionFlag ? 1 : 0));
        dest.writeString(classId);
        dest.writeString(courseId);
        dest.writeByte((byte) (finishAnswer ? 1 : 0));
        dest.writeByte((byte) (finishWatch ? 1 : 0));
        dest.writeInt(partNumber);
    }

    /**
     * Platform entry point for rebuilding PartInfo objects; WorkContent also passes it to
     * createTypedArrayList to restore its part list.
     */
    public static final Creator<PartInfo> CREATOR = new Creator<PartInfo>() {
        @Override
        public PartInfo createFromParcel(Parcel in) {
            return new PartInfo(in);
        }

        @Override
        public PartInfo[] newArray(int size) {
            return new PartInfo[size];
        }
    };
}
