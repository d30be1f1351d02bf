/*
 * Gson-mapped list of students together with the id of the currently selected one. The list getter
 * never returns null. Nothing here checks that currentStudentID matches an entry in the list.
 */
package com.xiao.peiyou.domain.user;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class StudentList {

    @SerializedName("currentStudentID")
    public String currentStudentID;
    @SerializedName("studentList")
    public ArrayList<Student> studentList;

    public String getCurrentStudentID() {
        return currentStudentID;
    }

    public ArrayList<Student> getStudentList() {
        // Creates and stores an empty list when the JSON had no studentList, so callers can
        // iterate the result without a null check.
        if (studentList == null) {
            studentList = new ArrayList<>();
        }
        return studentList;
    }

    public void setCurrentStudentID(String currentStudentID) {
        this.currentStudentID = currentStudentID;
    }

    public void setStudentList(ArrayList<Student> studentList) {
        this.studentList = studentList;
    }
}
