/*
 * Describes one question inside a part: its id, number, type, link, video flag and videos, grading
 * flags, and the student's answer as text and pictures. Gson fills the fields from JSON. The
 * question type is stored as an int but handed out as a string, and isChoice, isSingleChoice and
 * isDoubleChoice compare that string against the TYPE_CHOICE constants. As a Parcelable it writes
 * and reads all ten instance fields in one fixed order, with video entries going through
 * TimuVideoEntity.CREATOR.
 */
package com.xiao.peiyou.domain.curriculum.part;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.xiao.peiyou.domain.timu.status.TimuVideoEntity;

import java.util.ArrayList;

public class TitleInfo implements Parcelable {
    @SerializedName("correctFlag")
    public int correctFlag;
    @SerializedName("questionId")
    public int questionId;
    @SerializedName("questionNum")
    public int questionNum;
    @SerializedName("questionType")
    public int questionType;
    @SerializedName("questionUrl")
    public String questionUrl;
    @SerializedName("questionVideoFlag")
    public int questionVideoFlag;
    public static final int HASVIDEO = 1;
    public static final int NOVIDEO = 0;
    @SerializedName("questionVideoList")
    public ArrayList<TimuVideoEntity> videoInfoList;
    @SerializedName("rightFlag")
    public int rightFlag = -1;
    public static final int WRONG = 0;          //否
    public static final int RIGHT = 1;          //是
    public static final int HALF = 2;           //半对
    public static final int NOTCORRECT = 1;     //未批改
    public static final int HASCORRECT = 2;     //已批改
    @SerializedName("stuAnswer")
    public String stuAnswer;                   //我的答案
    @SerializedName("stuAnswerPicList")
    public ArrayList<String> stuAnswerPicList;     //我的答案（图片）

    /**
     * Type codes are held as strings because getQuestionType returns text. isChoice accepts all
     * five, isSingleChoice only 9 and 37, and isDoubleChoice only 10.
     */
    public static final String TYPE_CHOICE_UNKNOWN = "1";
    public static final String TYPE_CHOICE_SINGLE = "9";
    public static final String TYPE_CHOICE_DOUBLE = "10";
    public static final String TYPE_CHOICE_MULTIPLE = "13";
    public static final String TYPE_CHOICE = "37";

    public int getCorrectFlag() {
        return correctFlag;
    }

    public int getQuestionId() {
        return questionId;
    }

    public int getQuestionNum() {
        return questionNum;
    }

    /**
     * Turns the int into its decimal text by concatenation, so 9 becomes "9". It never returns
     * null, which keeps the equals calls on its result in isDoubleChoice and isSingleChoice from
     * throwing.
     */
    public String getQuestionType() {
        return questionType + "";
    }

    public String getQuestionUrl() {
        return questionUrl;
    }

    public int getQuestionVideoFlag() {
        return questionVideoFlag;
    }

    public int getRightFlag() {
        return rightFlag;
    }

    public String getStuAnswer() {
        return stuAnswer;
    }

    /**
     * Creates and stores an empty list when the field is null, so callers never see null and items
     * they add stay on this object.
     */
    public ArrayList<String> getStuAnswerPicList() {
        if (stuAnswerPicList == null) {
            stuAnswerPicList = new ArrayList<>();
        }
        return stuAnswerPicList;
    }

    /**
     * Same lazy fill as the picture list, so a question without videos yields an empty list rather
     * than null.
     */
    public ArrayList<TimuVideoEntity> getVideoInfoList() {
        if (videoInfoList == null) {
            videoInfoList = new ArrayList<>();
        }
        return videoInfoList;
    }

    /**
     * True only when questionVideoFlag is exactly HASVIDEO; videoInfoList is not consulted.
     */
    public boolean hasVideo() {
        return getQuestionVideoFlag() == HASVIDEO;
    }

    /**
     * Example: questionType 13 gives "13", which matches TYPE_CHOICE_MULTIPLE, so this returns
     * true while isSingleChoice and isDoubleChoice both return false.
     */
    public boolean isChoice() {
        return TYPE_CHOICE_UNKNOWN.equals(getQuestionType()) || TYPE_CHOICE_SINGLE.equals(getQuestionType()) || TYPE_CHOICE_DOUBLE.equals
                (getQuestionType()) || TYPE_CHOICE_MULTIPLE.equals(getQuestionType()) || TYPE_CHOICE.equals(getQuestionType());
    }

    public boolean isDoubleChoice() {
        return getQuestionType().equals(TYPE_CHOICE_DOUBLE);
    }

    /**
     * Type 37 counts as single choice along with 9.
     */
    public boolean isSingleChoice() {
        return getQuestionType().equals(TYPE_CHOICE_SINGLE) || getQuestionType().equals(TYPE_CHOICE);
    }

    public void setCorrectFlag(int correctFlag) {
        this.correctFlag = correctFlag;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public void setQuestionNum(int questionNum) {
        this.questionNum = questionNum;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public void setQuestionUrl(String questionUrl) {
        this.questionUrl = questionUrl;
    }

    public void setQuestionVideoFlag(int questionVideoFlag) {
        this.questionVideoFlag = questionVideoFlag;
    }

    public void setRightFlag(int rightFlag) {
        this.rightFlag = rightFlag;
    }

    public void setStuAnswer(String stuAnswer) {
        this.stuAnswer = stuAnswer;
    }

    public void setStuAnswerPicList(ArrayList<String> stuAnswerPicList) {
        this.stuAnswerPicList = stuAnswerPicList;
    }

    public void setVideoInfoList(ArrayList<TimuVideoEntity> videoInfoList) {
        this.videoInfoList = videoInfoList;
    }

    /**
     * Used by Gson, so the field defaults (rightFlag -1) hold for JSON that omits them.
     */
    public TitleInfo() {
    }

    /**
     * Order mirrors writeToParcel. The lists come back null if they were null when written, and
     * the lazy getters then replace them with empty lists.
     */
    public TitleInfo(Parcel in) {
        correctFlag = in.readInt();
        questionId = in.readInt();
        questionNum = in.readInt();
        questionType = in.readInt();
        questionUrl = in.readString();
        questionVideoFlag = in.readInt();
        videoInfoList = in.createTypedArrayList(TimuVideoEntity.CREATOR);
        rightFlag = in.readInt();
        stuAnswer = in.readString();
        stuAnswerPicList = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(correctFlag);
        dest.writeInt(questionId);
        dest.writeInt(questionNum);
        dest.writeInt(questionType);
        dest.writeString(questionUrl);
        dest.writeInt(questionVideoFlag);
        // writeTypedList flattens each video through its own writeToParcel, and
        // createTypedArrayList with TimuVideoEntity.CREATOR rebuilds them.
        dest.writeTypedList(videoInfoList);
        dest.writeInt(rightFlag);
        dest.writeString(stuAnswer);
        dest.writeStringList(stuAnswerPicList);
    }

    /**
     * Platform entry point for rebuilding TitleInfo objects and arrays of them from a Parcel.
     */
    public static final Parcelable.Creator<TitleInfo> CREATOR = new Parcelable.Creator<TitleInfo>() {
        @Override
        public TitleInfo createFromParcel(Parcel in) {
            return new TitleInfo(in);
        }

        @Override
        public TitleInfo[] newArray(int size) {
            return new TitleInfo[size];
        }
    };
}
