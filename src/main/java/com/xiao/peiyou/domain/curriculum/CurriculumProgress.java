/*
 * Gson-mapped done/total pair for a curriculum's progress. Both fields default to 0 when the JSON
 * omits them, and nothing here checks that done stays at or below total.
 */
package com.xiao.peiyou.domain.curriculum;

import com.google.gson.annotations.SerializedName;

public class CurriculumProgress {

    @SerializedName("done")
    public int mDone;
    @SerializedName("total")
    public int mTotal;

    public int getDone() {
        return mDone;
    }

    public int getTotal() {
        return mTotal;
    }

    public void setDone(int done) {
        mDone = done;
    }

    public void setTotal(int total) {
        mTotal = total;
    }
}
