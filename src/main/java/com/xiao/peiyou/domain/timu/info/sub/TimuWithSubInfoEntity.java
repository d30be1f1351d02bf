/*
 * Represents a composite question: one shared stem in a QuestionContent plus a list of
 * SubQuestionEntity items. Gson fills it, and it passes through a Parcel with the content written
 * first and the list second.
 */
package com.xiao.peiyou.domain.timu.info.sub;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.xiao.peiyou.domain.timu.info.QuestionContent;

import java.util.ArrayList;

public class TimuWithSubInfoEntity implements Parcelable {

    /**
     * 题干信息
     */
    @SerializedName("questionContent")
    public QuestionContent questionContent; //题干相关

    /**
     * 子题信息
     */
    @SerializedName("subQuestions")
    public ArrayList<SubQuestionEntity> subQuestions;

    public TimuWithSubInfoEntity(Parcel in) {
        questionContent = in.readParcelable(QuestionContent.class.getClassLoader());
        // createTypedArrayList with SubQuestionEntity.CREATOR pairs with writeTypedList in
        // writeToParcel, and a list written as null reads back as null.
        subQuestions = in.createTypedArrayList(SubQuestionEntity.CREATOR);
    }

    public static final Creator<TimuWithSubInfoEntity> CREATOR = new Creator<TimuWithSubInfoEntity>() {
        @Override
        public TimuWithSubInfoEntity createFromParcel(Parcel in) {
            return new TimuWithSubInfoEntity(in);
        }

        @Override
        public TimuWithSubInfoEntity[] newArray(int size) {
            return new TimuWithSubInfoEntity[size];
        }
    };

    public QuestionContent getQuestionContent() {
        return questionContent;
    }

    public ArrayList<SubQuestionEntity> getSubQuestions() {
        // Stores the new empty list in the field, so items added to the returned list stay on this
        // object and are later parcelled.
        if (subQuestions==null)subQuestions = new ArrayList<>();
        return subQuestions;
    }

    public void setQuestionContent(QuestionContent questionContent) {
        this.questionContent = questionContent;
    }

    public void setSubQuestions(ArrayList<SubQuestionEntity> subQuestions) {
        this.subQuestions = subQuestions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(questionContent, flags);
        dest.writeTypedList(subQuestions);
    }
}
