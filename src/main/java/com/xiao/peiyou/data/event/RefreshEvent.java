package com.xiao.peiyou.data.event;

/**
 * A question set was submitted: its type is the page type (7 for an assignment's parts), its data
 * the part id and its value the assignment's new completion rate in percent.
 */
public class RefreshEvent {
    /**
     * getType, getData and getValue return pageType, partId and completionRate. assignmentId,
     * curriculumId and lessonId are read only through their fields.
     */
    public final int pageType;
    public final String assignmentId;
    public final String partId;
    public final String curriculumId;
    public final String lessonId;
    public final double completionRate;

    public RefreshEvent(int pageType, String assignmentId, String partId, String curriculumId, String lessonId, double completionRate) {
        this.pageType = pageType;
        this.assignmentId = assignmentId;
        this.partId = partId;
        this.curriculumId = curriculumId;
        this.lessonId = lessonId;
        this.completionRate = completionRate;
    }

    public int getType() {
        return pageType;
    }

    public String getData() {
        return partId;
    }

    public double getValue() {
        return completionRate;
    }
}
