/*
 * Holds the worked explanation of a question as a single string. Gson fills it from the JSON key
 * "questionProcess", it moves between Android components as a Parcelable, and copyEntity
 * duplicates it. The Parcel constructor and writeToParcel must handle the same fields in the same
 * order.
 */
package com.xiao.peiyou.domain.timu.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 题目的解析
 */

public class QuestionAnalysis implements Parcelable {

    @SerializedName("questionProcess")
    public String questionProcess;

    public QuestionAnalysis() {
    }

    public QuestionAnalysis(Parcel in) {
        questionProcess = in.readString();
    }

    public static final Creator<QuestionAnalysis> CREATOR = new Creator<QuestionAnalysis>() {
        @Override
        public QuestionAnalysis createFromParcel(Parcel in) {
            return new QuestionAnalysis(in);
        }

        @Override
        public QuestionAnalysis[] newArray(int size) {
            return new QuestionAnalysis[size];
        }
    };

    /**
     * The new instance gets the same string reference, which is a full copy since Java strings are
     * immutable.
     */
    public QuestionAnalysis copyEntity(){
        QuestionAnalysis entity = new QuestionAnalysis();
        entity.setQuestionProcess(this.getQuestionProcess());
        return entity;
    }

    public String getQuestionProcess() {
        return questionProcess;
    }

    public void setQuestionProcess(String questionProcess) {
        this.questionProcess = questionProcess;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(questionProcess);
    }
}
