/*
 * Represents one question as its type id plus three optional parts (analysis, answer and content),
 * each its own Parcelable. writeToParcel and the Parcel constructor move them in one fixed order,
 * and copyEntity deep-copies by delegating to each part's copyEntity. The remaining helpers turn
 * the answer or analysis string into arrays. Blank, open-answer and analysis text become a
 * one-element array or null, while choice answers become zero-based index strings or an empty
 * array.
 */
package com.xiao.peiyou.domain.timu.info;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class TimuInfoEntity implements Parcelable {

    public static final int TYPE_CHOICE = 37;
    public static final int TYPE_FILL_BLANK = 12;
    public static final int TYPE_CHOICE_SINGLE = 9;
    public static final int TYPE_CHOICE_DOUBLE = 10;
    public static final int TYPE_CHOICE_MULTIPLE = 13;
    public static final int TYPE_CHOICE_UNKNOWN = 1;

    /**
     * 题目类型
     */
    @SerializedName("typeId")
    public String typeId;

    /**
     * 题目解析
     */
    @SerializedName("questionAnalysis")
    public QuestionAnalysis questionAnalysis;

    /**
     * 题目答案
     */
    @SerializedName("questionAnswer")
    public QuestionAnswer questionAnswer;

    /**
     * 题目信息
     */
    @SerializedName("questionContent")
    public QuestionContent questionContent;


    public TimuInfoEntity() { }

    /**
     * Reads must follow the write order in writeToParcel: type id, analysis, answer, content. Each
     * part passes its own class loader so readParcelable can find its CREATOR.
     */
    public TimuInfoEntity(Parcel in) {
        typeId = in.readString();
        questionAnalysis = in.readParcelable(QuestionAnalysis.class.getClassLoader());
        questionAnswer = in.readParcelable(QuestionAnswer.class.getClassLoader());
        questionContent = in.readParcelable(QuestionContent.class.getClassLoader());
    }

    public static final Creator<TimuInfoEntity> CREATOR = new Creator<TimuInfoEntity>() {
        @Override
        public TimuInfoEntity createFromParcel(Parcel in) {
            return new TimuInfoEntity(in);
        }

        @Override
        public TimuInfoEntity[] newArray(int size) {
            return new TimuInfoEntity[size];
        }
    };

    /**
     * A null part stays null in the copy instead of being replaced by an empty object.
     */
    public TimuInfoEntity copyEntity(){
        TimuInfoEntity entity = new TimuInfoEntity();
        entity.setTypeId(this.getTypeId());
        if (this.getQuestionAnalysis()!=null)
        entity.setQuestionAnalysis(this.getQuestionAnalysis().copyEntity());
        if (this.getQuestionAnswer()!=null)
        entity.setQuestionAnswer(this.getQuestionAnswer().copyEntity());
        if (this.getQuestionContent()!=null)
        entity.setQuestionContent(this.getQuestionContent().copyEntity());
        return entity;
    }

    /**
     * 填空题的正确答案
     * @return 如果答案为A，则返回 ["A"]
     */
    public String[] getBlankRightAnswerArray(){
        // Returns null, not an empty array, when there is no answer part or its text is empty, so
        // callers must check for null. getChoiceRightAnswerNumArray differs by returning an empty
        // array.
        if (getQuestionAnswer()!=null&&!TextUtils.isEmpty(getQuestionAnswer().getRightAnswer())){
            return new String[]{getQuestionAnswer().getRightAnswer()};
        }
        return null;
    }

    /**
     * 选择题的正确答案
     * @return 如果答案为"A,C,D"，则返回 ["0","2","3"]
     */
    public String[] getChoiceRightAnswerNumArray(){
        if (getQuestionAnswer()!=null&&!TextUtils.isEmpty(getQuestionAnswer().getRightAnswer())){
            // Splits on commas and overwrites each piece in place with its letter's offset from
            // 'A' (65). For example, "A,C,D" gives ["0","2","3"], the string form of
            // QuestionAnswer.getRightChoiceIndexs.
            String[] letters =  getQuestionAnswer().getRightAnswer().split(",");
            for (int i=0;i<letters.length;i++){
                int data = letters[i].charAt(0)-65 ;
                letters[i] =  String.valueOf(data)  ;
            }
            return letters;
        }
        return new String[0];
    }

    /**
     * 解答题的正确答案
     * @return 如果答案为A，则返回 ["A"]
     */
    public String[] getJiedaRightAnswerArray(){
        // Same rule as getBlankRightAnswerArray: the whole answer text in a one-element array, or
        // null.
        if (getQuestionAnswer()!=null&&!TextUtils.isEmpty(getQuestionAnswer().getRightAnswer())){
            return new String[]{getQuestionAnswer().getRightAnswer()};
        }
        return null;
    }

    /**
     * 获取解析过程
     * @return 如果解析为A，则返回 ["A"]
     */
    public String[] getProcessArray(){
        // Wraps the analysis text the same way, returning null when the analysis part is missing
        // or its text is empty.
        if (getQuestionAnalysis()!=null&&!TextUtils.isEmpty(getQuestionAnalysis().getQuestionProcess())){
            return new String[]{getQuestionAnalysis().getQuestionProcess()};
        }
        return null;
    }

    public QuestionAnalysis getQuestionAnalysis() {
        return questionAnalysis;
    }

    public QuestionAnswer getQuestionAnswer() {
        return questionAnswer;
    }

    public QuestionContent getQuestionContent() {
        return questionContent;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setQuestionAnalysis(QuestionAnalysis questionAnalysis) {
        this.questionAnalysis = questionAnalysis;
    }

    public void setQuestionAnswer(QuestionAnswer questionAnswer) {
        this.questionAnswer = questionAnswer;
    }

    public void setQuestionContent(QuestionContent questionContent) {
        this.questionContent = questionContent;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(typeId);
        dest.writeParcelable(questionAnalysis,flags);
        dest.writeParcelable(questionAnswer,flags);
        dest.writeParcelable(questionContent,flags);
    }
}
