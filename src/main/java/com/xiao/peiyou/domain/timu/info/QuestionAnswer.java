/*
 * Holds a question's correct answer as one raw string, which for choice questions is
 * comma-separated letters such as "A,C". getRightChoice splits that string, and the letter and
 * index helpers build on the split. isRightChoice tests the raw string instead, and the Parcel and
 * copy methods move the single field.
 */
package com.xiao.peiyou.domain.timu.info;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 题目答案相关
 */
public class QuestionAnswer implements Parcelable {

    @SerializedName("rightAnswer")
    public String rightAnswer;


    public QuestionAnswer() { }

    public QuestionAnswer(Parcel in) {
        rightAnswer = in.readString();
    }

    public static final Creator<QuestionAnswer> CREATOR = new Creator<QuestionAnswer>() {
        @Override
        public QuestionAnswer createFromParcel(Parcel in) {
            return new QuestionAnswer(in);
        }

        @Override
        public QuestionAnswer[] newArray(int size) {
            return new QuestionAnswer[size];
        }
    };

    /**
     * Joins the pieces with no separator, so ["A","C"] becomes "AC", and an empty array gives an
     * empty string.
     */
    private String stringArray2String(String[] array){
        int len = array.length;
        String s = "";
        for (int i=0;i<len;i++){
            s+=array[i];
        }
        return s;
    }


    public QuestionAnswer copyEntity(){
        QuestionAnswer entity = new QuestionAnswer();
        entity.setRightAnswer(this.getRightAnswer());
        return entity;
    }

    public String getRightAnswer() {
        return rightAnswer;
    }

    public String getRightAnswerLetter(){
        return stringArray2String(getRightChoice());
    }
    /**
     * 获得选择题的正确答案，按逗号拆分成数组
     * @return 如答案为 "A,C"，则返回 ["A","C"]
     * */
    public String[] getRightChoice() {
        // A null or empty answer yields an empty array rather than null, so getRightAnswerLetter
        // and getRightChoiceIndexs loop zero times.
        if (TextUtils.isEmpty(rightAnswer))
            return new String[0];
       return rightAnswer.split(",");
    }
    public int[] getRightChoiceIndexs(){
        String[] rightChoices = getRightChoice();
        int[] rightChoiceInts = new int[rightChoices.length];
        for (int i=0;i<rightChoiceInts.length;i++){

            // Subtracts 65, the code of 'A', from the first character of each piece, so "A,C"
            // gives [0, 2]. Each piece must be non-empty, or charAt(0) throws.
            rightChoiceInts[i] = rightChoices[i].charAt(0)-65;
        }
        return rightChoiceInts;
    }

    public boolean isRightChoice(String s){
        if (TextUtils.isEmpty(rightAnswer))
            return false;
        // This is a substring test on the whole raw string, not a match against the split pieces:
        // with "A,C", both "C" and "A,C" return true.
        if (rightAnswer.indexOf(s)>=0){
            return true;
        }
        return false;
    }

    public void setRightAnswer(String rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rightAnswer);
    }
}
