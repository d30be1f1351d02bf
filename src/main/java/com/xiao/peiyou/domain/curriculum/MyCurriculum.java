/*
 * Gson-mapped entry for one curriculum: id, name, type, an info block and a list of subject names.
 * The getters fill in defaults: an empty list for subjects and "others" for a blank type, and both
 * are written back into the fields. isSingeSubject and getSubjectName both read the subject list,
 * so a curriculum with exactly one subject reports that subject by name.
 */
package com.xiao.peiyou.domain.curriculum;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MyCurriculum {

    @SerializedName("info")
    public CurriculumInfo mCurriculumInfo;
    @SerializedName("id")
    public String mId;
    @SerializedName("name")
    public String mName;

    @SerializedName("type")
    public String mType;
    @SerializedName("subjectList")
    public ArrayList<String> mSubjectList;

    public CurriculumInfo getCurriculumInfo() {
        return mCurriculumInfo;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public ArrayList<String> getSubjectList() {
        // Creates and stores an empty list on first call, so callers can iterate or add without a
        // null check and later calls return that same list.
        if (mSubjectList == null) {
            mSubjectList = new ArrayList<>();
        }
        return mSubjectList;
    }

    /**
     * 获取专题课对应的科目名称
     */
    public String getSubjectName() {
        // Reads the field directly rather than through getSubjectList, so a null list stays null
        // here. With a list of ["英语", "数学"] this returns "英语", the first entry only.
        if (this.mSubjectList == null || this.mSubjectList.isEmpty()) {
            return null;
        }
        return this.mSubjectList.get(0);
    }
    /**
     * 获取类型
     */
    public String getType() {
        // A null or empty type is replaced with "others" and stored, so every later call returns
        // "others" as well.
        if(TextUtils.isEmpty(this.mType)) {
            mType = "others";
        }
        return this.mType;
    }
    /**
     * 判断是否是专题课，专题课对应的科目必须只有一个而且不能为空
     */
    public boolean isSingeSubject() {
        if (this.mSubjectList == null || this.mSubjectList.isEmpty()) {
            return false;
        }

        // Only a list of exactly one entry passes. For example ["数学"] gives true, while ["数学",
        // "英语"] gives false, just as an empty or null list does.
        if (this.mSubjectList.size() != 1) {
            return false;
        }

        return true;
    }

    public void setCurriculumInfo(CurriculumInfo curriculumInfo) {
        mCurriculumInfo = curriculumInfo;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setSubjectList(ArrayList<String> subjectList) {
        this.mSubjectList = subjectList;
    }

    public void setType(String type) {
        this.mType = type;
    }
}
