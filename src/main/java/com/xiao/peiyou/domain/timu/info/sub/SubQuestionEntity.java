/*
 * Represents one sub-question of a composite question: its options, title, id, answer and
 * explanation, filled by Gson and passed through a Parcel. Its answer helpers mirror those of
 * TimuInfoEntity but read the flat answer and explanation strings directly. getSubOptions swaps a
 * null option array for an empty one.
 */
package com.xiao.peiyou.domain.timu.info.sub;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class SubQuestionEntity implements Parcelable {

    /**
     * 子题的选项
     */
    @SerializedName("subOptions")
    public String[] subOptions;

    /**
     * 子题的题干
     */
    @SerializedName("subQuestionTitle")
    public String subQuestionTitle;

    /**
     * 子题的ID
     */
    @SerializedName("subQuestionId")
    public long subQuestionId;

    /**
     * 子题的答案
     */
    @SerializedName("subQuestionAnswer")
    public String subQuestionAnswer;

    /**
     * 子题的解析
     */
    @SerializedName("subQuestionExplain")
    public String subQuestionExplain;

    /**
     * Reads must follow the order of writeToParcel: options, title, id, answer, explanation.
     */
    public SubQuestionEntity(Parcel in) {
        subOptions = in.createStringArray();
        subQuestionTitle = in.readString();
        subQuestionId = in.readLong();
        subQuestionAnswer = in.readString();
        subQuestionExplain = in.readString();
    }

    public static final Creator<SubQuestionEntity> CREATOR = new Creator<SubQuestionEntity>() {
        @Override
        public SubQuestionEntity createFromParcel(Parcel in) {
            return new SubQuestionEntity(in);
        }

        @Override
        public SubQuestionEntity[] newArray(int size) {
            return new SubQuestionEntity[size];
        }
    };

    /**
     * A null or empty answer gives null rather than an empty array; otherwise the whole answer
     * string is the single element.
     */
    public String[] getBlankRightAnswerArray(){
        if (TextUtils.isEmpty(getSubQuestionAnswer()))
            return null;
        return new String[]{getSubQuestionAnswer()};
    }

    public String[] getChoiceRightAnswerNumArray(){
        // Unlike the other helpers, an empty answer yields an empty array here, not null.
        if (TextUtils.isEmpty(getSubQuestionAnswer())){
            return new String[0];
        }
        String[] letters = getSubQuestionAnswer().split(",");
        for (int i=0;i<letters.length;i++){
            // Each comma-separated letter becomes its offset from 'A' (code 65) as a string,
            // written back into the split array, so "B,D" gives ["1","3"]. An empty piece, such as
            // the middle of "A,,C", makes charAt(0) throw.
            int data = letters[i].charAt(0)-65 ;
            letters[i] =  String.valueOf(data)  ;
        }
        return letters;
    }

    public String[] getJiedaRightAnswerArray(){
        if (TextUtils.isEmpty(getSubQuestionAnswer()))
            return null;
        return new String[]{getSubQuestionAnswer()};
    }

    /**
     * Returns the explanation as a one-element array, or null when it is null or empty.
     */
    public String[] getProcessArray(){
        if (TextUtils.isEmpty(getSubQuestionExplain()))
            return null;
        return new String[]{getSubQuestionExplain()};
    }

    public String[] getSubOptions() {
        // Replaces a null field with an empty array and keeps it, so later reads and writeToParcel
        // see the empty array.
        if (subOptions==null){subOptions = new String[0];}
        return subOptions;
    }

    public String getSubQuestionAnswer() {
        return subQuestionAnswer;
    }

    public String getSubQuestionExplain() {
        return subQuestionExplain;
    }

    public long getSubQuestionId() {
        return subQuestionId;
    }

    public String getSubQuestionTitle() {
        return subQuestionTitle;
    }

    public void setSubOptions(String[] subOptions) {
        this.subOptions = subOptions;
    }

    public void setSubQuestionAnswer(String subQuestionAnswer) {
        this.subQuestionAnswer = subQuestionAnswer;
    }

    public void setSubQuestionExplain(String subQuestionExplain) {
        this.subQuestionExplain = subQuestionExplain;
    }

    public void setSubQuestionId(long subQuestionId) {
        this.subQuestionId = subQuestionId;
    }

    public void setSubQuestionTitle(String subQuestionTitle) {
        this.subQuestionTitle = subQuestionTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(subOptions);
        dest.writeString(subQuestionTitle);
        dest.writeLong(subQuestionId);
        dest.writeString(subQuestionAnswer);
        dest.writeString(subQuestionExplain);
    }
}
