/*
 * Question data carried as JSON between the app and its HTML question view, mapped by Gson and
 * also editable through setters. It holds the question title, options and type, the student's
 * answers, the correct answers, the solution steps and the teacher comment, plus flags for how the
 * page shows them. The int fields take whatever the JSON or a setter supplies. Nothing here checks
 * them against the constants declared at the top.
 */
package com.xiao.peiyou.domain.timu.template;

import com.google.gson.annotations.SerializedName;

public class TimuV3HtmlJsonEntity {

    /**
     * Values for pageType. They are plain ints and are not enforced.
     */
    public static final int PAGE_TYPE_DOING = 1;
    public static final int PAGE_TYPE_DONE = 2;
    /**
     * Values for questionType. Numbering starts at 0, so an absent questionType key yields 0, the
     * same as TIMU_TYPE_JIEDA.
     */
    public static final int TIMU_TYPE_JIEDA = 0;
    public static final int TIMU_TYPE_CHOICE = 1;
    public static final int TIMU_TYPE_FILL_BLANK = 2;

    /**
     * Boxed Integer, so a missing answerStatus key stays null rather than becoming 0. Callers of
     * getAnswerStatus must allow for null.
     */
    @SerializedName("answerStatus")
    public Integer answerStatus;
    /**
     * The JSON key choiceCount differs from the field name. Renaming the field is harmless only
     * while the annotation is kept.
     */
    @SerializedName("choiceCount")
    public int chooseAbleCount;
    @SerializedName("hideOptionStyle")
    public boolean hideOptionStyle;
    /**
     * Array fields map JSON arrays. A missing key leaves them null, not empty. Getters and setters
     * pass the array reference itself, so changes by a caller show up in this object. The JSON key
     * here is the singular myAnswer.
     */
    @SerializedName("myAnswer")
    public String[] myAnswers;
    @SerializedName("pageType")
    public int pageType;
    @SerializedName("questionOption")
    public String[] questionOption;
    @SerializedName("questionTitle")
    public String questionTitle;
    @SerializedName("questionType")
    public int questionType;
    /**
     * Read from and written to the JSON key correctAnswer.
     */
    @SerializedName("correctAnswer")
    public String[] rightAnswers;
    /**
     * Read from and written to the singular JSON key solutionProcess.
     */
    @SerializedName("solutionProcess")
    public String[] solutionProcesses;
    @SerializedName("sourceType")
    public int sourceType;
    @SerializedName("teacherComment")
    public String teacherComment;

    public Integer getAnswerStatus() {
        return answerStatus;
    }

    public int getChooseAbleCount() {
        return chooseAbleCount;
    }

    public String[] getMyAnswers() {
        return myAnswers;
    }

    public int getPageType() {
        return pageType;
    }

    public String[] getQuestionOption() {
        return questionOption;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public int getQuestionType() {
        return questionType;
    }

    public String[] getRightAnswers() {
        return rightAnswers;
    }

    public String[] getSolutionProcesses() {
        return solutionProcesses;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getTeacherComment() {
        return teacherComment;
    }

    public boolean isHideOptionStyle() {
        return hideOptionStyle;
    }

    /**
     * Setters store values as given, with no validation and no copying of arrays.
     */
    public void setAnswerStatus(Integer answerStatus) {
        this.answerStatus = answerStatus;
    }

    public void setChooseAbleCount(int chooseAbleCount) {
        this.chooseAbleCount = chooseAbleCount;
    }

    public void setHideOptionStyle(boolean hideOptionStyle) {
        this.hideOptionStyle = hideOptionStyle;
    }

    public void setMyAnswers(String[] myAnswers) {
        this.myAnswers = myAnswers;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public void setQuestionOption(String[] questionOption) {
        this.questionOption = questionOption;
    }

    public void setQuestionTitle(String questionTitle) {
        this.questionTitle = questionTitle;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public void setRightAnswers(String[] rightAnswers) {
        this.rightAnswers = rightAnswers;
    }

    public void setSolutionProcesses(String[] solutionProcesses) {
        this.solutionProcesses = solutionProcesses;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setTeacherComment(String teacherComment) {
        this.teacherComment = teacherComment;
    }

}
