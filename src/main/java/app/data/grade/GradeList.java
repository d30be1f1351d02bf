/*
 * Holds a list of twelve grades, codes "1" through "12" in school order, built once and shared
 * through a lazily created single instance.
 */
package app.data.grade;

import com.xiao.peiyou.domain.user.Grade;

import java.util.ArrayList;

public class GradeList {
    /**
     * Mutable and returned as-is by getGrades, so any change a caller makes is seen by every other
     * user of the shared instance.
     */
    public ArrayList<Grade> grades = new ArrayList<>();

    public GradeList() {
        grades.add(new Grade("1", "一年级"));
        grades.add(new Grade("2", "二年级"));
        grades.add(new Grade("3", "三年级"));
        grades.add(new Grade("4", "四年级"));
        grades.add(new Grade("5", "五年级"));
        grades.add(new Grade("6", "六年级"));
        grades.add(new Grade("7", "初一"));
        grades.add(new Grade("8", "初二"));
        grades.add(new Grade("9", "初三"));
        grades.add(new Grade("10", "高一"));
        grades.add(new Grade("11", "高二"));
        grades.add(new Grade("12", "高三"));
    }

    public static class GradeListHolder {
        public static final GradeList INSTANCE = new GradeList();

        public static GradeList getInstance() {
            return GradeList.GradeListHolder.INSTANCE;
        }
    }

    public static GradeList getInstance() {
        return GradeList.GradeListHolder.getInstance();
    }

    public ArrayList<Grade> getGrades() {
        return grades;
    }
}
