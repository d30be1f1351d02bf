/*
 * Gson-mapped list of a user's curricula, split into two lists, opening and closed, plus an
 * integer total amount. The list getters never return null. The total is kept as delivered and is
 * not worked out from the sizes of the two lists.
 */
package com.xiao.peiyou.domain.curriculum;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MyCurriculumList {

    @SerializedName("totalAmount")
    public int mTotalAmount;
    //正在进行中的课程包
    @SerializedName("opening")
    public ArrayList<MyCurriculum> mOpening;
    //过期的课程包
    @SerializedName("closed")
    public ArrayList<MyCurriculum> mClosed;

    public ArrayList<MyCurriculum> getClosed() {
        // Creates and stores an empty list the first time the JSON had no such key, so later calls
        // return the same instance and anything added to it is kept.
        if (mClosed == null) {
            mClosed = new ArrayList<>();
        }
        return mClosed;
    }

    public ArrayList<MyCurriculum> getOpening() {
        // Same lazy creation as getClosed, applied to the opening list.
        if (mOpening == null) {
            mOpening = new ArrayList<>();
        }
        return mOpening;
    }

    public int getTotalAmount() {
        return mTotalAmount;
    }

    public void setClosed(ArrayList<MyCurriculum> closed) {
        mClosed = closed;
    }

    public void setOpening(ArrayList<MyCurriculum> opening) {
        mOpening = opening;
    }

    public void setTotalAmount(int totalAmount) {
        mTotalAmount = totalAmount;
    }
}
