package com.xiao.peiyou.domain.curriculum;

import com.google.gson.annotations.SerializedName;

/**
 * Gson fills the public fields by their serialized names; renaming a field is safe, changing its
 * annotation breaks parsing.
 */
public class CurriculumInfo {

    @SerializedName("progress")
    public CurriculumProgress mProgress;
    /**
     * Read as a double, so a large numeric timestamp keeps its digits.
     */
    @SerializedName("nextLessonAt")
    public double mNextlessonat;
    @SerializedName("toView")
    public int toView;
    @SerializedName("todo")
    public int todo;

    public double getNextlessonat() {
        return mNextlessonat;
    }

    public CurriculumProgress getProgress() {
        return mProgress;
    }

    public int getToView() {
        return toView;
    }

    public int getTodo() {
        return todo;
    }

    public void setNextlessonat(double nextlessonat) {
        mNextlessonat = nextlessonat;
    }

    public void setProgress(CurriculumProgress progress) {
        mProgress = progress;
    }

    public void setToView(int toView) {
        this.toView = toView;
    }

    public void setTodo(int todo) {
        this.todo = todo;
    }
}
