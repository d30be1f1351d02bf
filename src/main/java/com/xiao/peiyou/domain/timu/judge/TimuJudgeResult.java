/*
 * Result codes for a judged answer, plus a lookup of one question's code in an id-to-code map.
 */
package com.xiao.peiyou.domain.timu.judge;

import java.util.HashMap;

public class TimuJudgeResult {
    public static final int RESULT_WRONG = 0;
    public static final int RESULT_RIGHT = 1;
    public static final int RESULT_HALF = 2;//半对，选择只选对一个，有多选项

    public static boolean isAnswerRight(HashMap<String, Integer> map,String id) {
        if(map==null) return false;
        Integer result = map.get(id);
        // A missing id and RESULT_HALF both give false; the Integer is unboxed only after the null
        // check.
        if(result==null || result!=RESULT_RIGHT) {
            return false;
        }   else {
            return true;
        }
    }
}
