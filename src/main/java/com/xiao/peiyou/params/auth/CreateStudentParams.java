/*
 * Gson request body with gradeID, locationID and name fields, each serialized under its own field
 * name; the constructor takes them in that same order.
 */
package com.xiao.peiyou.params.auth;

import com.google.gson.annotations.SerializedName;

public class CreateStudentParams {
    @SerializedName("gradeID")
    public String gradeID;
    @SerializedName("locationID")
    public String locationID;
    @SerializedName("name")
    public String name;


    /**
     * 创建学生档案参数
     */
    public CreateStudentParams(String gradeID, String locationID, String name) {
        this.gradeID = gradeID;
        this.locationID = locationID;
        this.name = name;
    }
}
