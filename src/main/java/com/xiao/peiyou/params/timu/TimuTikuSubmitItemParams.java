/*
 * One question's entry in TimuTikuSubmitParams.submitQuestionList, filled through setters and
 * serialized by Gson. It carries the question id, an optional sub-question id, the answer text and
 * picture URLs.
 */
package com.xiao.peiyou.params.timu;

import com.google.gson.annotations.SerializedName;

public class TimuTikuSubmitItemParams {

    /**
     * questionId is an int, so an unset value is sent as 0, while the String and array fields stay
     * null until set.
     */
    @SerializedName("questionId")
    public int questionId;
    @SerializedName("stuAnswer")
    public String stuAnswer;
    @SerializedName("stuPicUrls")
    public String[] stuPicUrls;
    @SerializedName("subQuestionId")
    public String subQuestionId;

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public void setStuAnswer(String stuAnswer) {
        this.stuAnswer = stuAnswer;
    }

    public void setStuPicUrls(String[] stuPicUrls) {
        this.stuPicUrls = stuPicUrls;
    }

    public void setSubQuestionId(String subQuestionId) {
        this.subQuestionId = subQuestionId;
    }
}
