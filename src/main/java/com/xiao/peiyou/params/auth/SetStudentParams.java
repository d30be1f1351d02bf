/*
 * Gson request body carrying a single student ID under the key studentID.
 */
package com.xiao.peiyou.params.auth;

import com.google.gson.annotations.SerializedName;

public class SetStudentParams {
    @SerializedName("studentID")
    public String studentID;

    public SetStudentParams(String studentID) {
        this.studentID = studentID;
    }
}
