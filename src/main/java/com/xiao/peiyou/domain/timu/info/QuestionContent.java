/*
 * Holds a question's title and its list of option strings, filled by Gson and passed through a
 * Parcel as the option array followed by the title. getQuestionOption replaces a null array with
 * an empty one, and copyEntity relies on that getter to build an independent option array.
 */
package com.xiao.peiyou.domain.timu.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 题目的信息
 */

public class QuestionContent implements Parcelable {

    @SerializedName("questionOption")
    public String[] questionOption;

    @SerializedName("questionTitle")
    public String questionTitle;

    public QuestionContent() {
    }

    public QuestionContent(Parcel in) {
        questionOption = in.createStringArray();
        questionTitle = in.readString();
    }

    public static final Creator<QuestionContent> CREATOR = new Creator<QuestionContent>() {
        @Override
        public QuestionContent createFromParcel(Parcel in) {
            return new QuestionContent(in);
        }

        @Override
        public QuestionContent[] newArray(int size) {
            return new QuestionContent[size];
        }
    };

    public QuestionContent copyEntity(){
        QuestionContent entity = new QuestionContent();
        entity.setQuestionTitle(this.getQuestionTitle());
        // Because getQuestionOption never returns null, this branch always runs, and a missing
        // option list becomes an empty array in both this object and the copy.
        if (this.getQuestionOption()!=null){
            entity.setQuestionOption(new String[this.getQuestionOption().length]);
            for (int i=0;i<entity.getQuestionOption().length;i++){
                entity.getQuestionOption()[i] = this.getQuestionOption()[i];
            }
        }
        return entity;
    }

    public String[] getQuestionOption() {
        if (questionOption==null)questionOption = new String[0];
        return questionOption;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public void setQuestionOption(String[] questionOption) {
        this.questionOption = questionOption;
    }

    public void setQuestionTitle(String questionTitle) {
        this.questionTitle = questionTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the raw field rather than the getter, so a null option array stays null after
        // unparcelling.
        dest.writeStringArray(questionOption);
        dest.writeString(questionTitle);
    }
}
