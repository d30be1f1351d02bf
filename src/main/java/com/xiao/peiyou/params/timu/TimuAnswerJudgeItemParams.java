/*
 * One item sent for answer judging: the student's answer text and the question id, written by Gson
 * as stuAnswer and tkID. An unset tkID is sent as 0.
 */
package com.xiao.peiyou.params.timu;

import com.google.gson.annotations.SerializedName;

public class TimuAnswerJudgeItemParams {

    @SerializedName("stuAnswer")
    public String stuAnswer;
    @SerializedName("tkID")
    public int tkID;

    public void setStuAnswer(String stuAnswer) {
        this.stuAnswer = stuAnswer;
    }

    public void setTkID(int tkID) {
        this.tkID = tkID;
    }
}
