/*
 * Holds three drawable arrays of two frames each, in playing order, in the shape ImageAnimator
 * takes as its frames.
 */
package app.res.ids;

import com.xiao.peiyou.R;

/**
 * The frames of the class-report banner's three animations.
 */
public class ResourceIds {
    public static final int[] idGroupOne = {R.drawable.course_list_frame_one_1, R.drawable.course_list_frame_one_2};
    public static final int[] idGroupTwo = {R.drawable.course_list_frame_two_1, R.drawable.course_list_frame_two_2};
    public static final int[] idGroupThree = {R.drawable.course_list_frame_three_1, R.drawable.course_list_frame_three_2};
}
