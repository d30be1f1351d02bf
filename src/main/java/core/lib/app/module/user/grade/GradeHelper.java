/*
 * Builds the grade groups: for each of the three stages it walks every grade in GradeList and
 * keeps those whose numeric id falls in that stage's range, keeping GradeList's order inside each
 * group.
 */
package core.lib.app.module.user.grade;

import app.data.grade.GradeList;

import com.xiao.peiyou.control.user.grade.GradeGroupBean;
import com.xiao.peiyou.domain.user.Grade;

import java.util.ArrayList;
import java.util.List;

/**
 * The twelve grades grouped by school stage: primary (1-6), junior (7-9) and senior (10-12).
 */
public class GradeHelper {
    private static final String[] STAGES = {"小学", "初中", "高中"};
    /**
     * The inclusive upper id of each stage, in order. A stage's lower bound is the previous
     * stage's end, so id 7 goes to the second stage because 7 > 6 and 7 <= 9.
     */
    private static final int[] STAGE_ENDS = {6, 9, 12};

    public static List<GradeGroupBean> getGradeGroupList() {
        List<GradeGroupBean> groups = new ArrayList<>();
        for (int stage = 0; stage < STAGES.length; stage++) {
            GradeGroupBean group = new GradeGroupBean();
            group.setName(STAGES[stage]);
            ArrayList<Grade> grades = new ArrayList<>();
            for (Grade grade : GradeList.getInstance().getGrades()) {
                // Ids must be decimal integers, or parseInt throws. An id above 12 falls in no
                // group, and an id at or below 0 lands in the first.
                int id = Integer.parseInt(grade.getId());
                if (id <= STAGE_ENDS[stage] && (stage == 0 || id > STAGE_ENDS[stage - 1])) {
                    grades.add(grade);
                }
            }
            group.setGrades(grades);
            groups.add(group);
        }
        return groups;
    }
}
