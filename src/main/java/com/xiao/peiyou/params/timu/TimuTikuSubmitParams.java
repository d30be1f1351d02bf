/*
 * Request body for submitting a batch of answers. It holds the work type, optional assignment and
 * part ids, the lesson id, and the list of per-question items written under submitQuestionList.
 */
package com.xiao.peiyou.params.timu;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TimuTikuSubmitParams {

    @SerializedName("workType")
    public int workType;
    /**
     * Boxed Integers, so these ids may be null. workType, an int, cannot be null.
     */
    @SerializedName("assignmentId")
    public Integer assignmentId;
    @SerializedName("partId")
    public Integer partId;
    @SerializedName("lessonId")
    public String lessonId;
    @SerializedName("submitQuestionList")
    public ArrayList<TimuTikuSubmitItemParams> submitQuestionList;

    public TimuTikuSubmitParams(int workType, Integer assignmentId, Integer partId, String lessonId, ArrayList<TimuTikuSubmitItemParams> submits) {
        this.workType = workType;
        this.assignmentId = assignmentId;
        this.partId = partId;
        this.lessonId = lessonId;
        this.submitQuestionList = submits;
    }

    /**
     * Creates an empty list when the constructor got null, so callers can add items without a null
     * check. The stored list itself is returned, so additions are part of the serialized body.
     */
    public ArrayList<TimuTikuSubmitItemParams> getSubmitQuestionList() {
        if (submitQuestionList == null) {
            submitQuestionList = new ArrayList<TimuTikuSubmitItemParams>();
        }
        return submitQuestionList;
    }
}
