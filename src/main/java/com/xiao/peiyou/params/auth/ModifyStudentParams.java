/*
 * Request body for changing a student's profile. Gson writes avatar, gender, gradeID and name
 * under the same JSON keys, and the constructor fills all four fields, any of which may be null.
 */
package com.xiao.peiyou.params.auth;

import com.google.gson.annotations.SerializedName;
import com.xiao.peiyou.domain.user.Image;

public class ModifyStudentParams {
    @SerializedName("avatar")
    public Image avatar;
    @SerializedName("gender")
    public String gender;
    @SerializedName("gradeID")
    public String gradeID;
    @SerializedName("name")
    public String name;

    public ModifyStudentParams(Image avatar, String gender, String gradeID, String name) {
        this.avatar = avatar;
        this.gender = gender;
        this.gradeID = gradeID;
        this.name = name;
    }
}
