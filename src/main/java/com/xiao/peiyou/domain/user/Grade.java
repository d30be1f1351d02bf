/*
 * Parcelable grade holding a string id and a name. The id drives two derived values: getEducation
 * sorts it into one of two integer categories, and getSection maps it to a section code through
 * getSectionIdByGradeId. The id and name are written to and read from a Parcel in the same order.
 */
package com.xiao.peiyou.domain.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class Grade implements Parcelable {
    /**
     * Return values of getEducation. Ids below 7 give PRIVATE_SCHOOL and all others give
     * MIDDLE_SCHOOL.
     */
    public static final int PRIVATE_SCHOOL = 1;//私塾
    public static final int MIDDLE_SCHOOL = 2;//初高中
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;

    public Grade(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * @return 17高中，18初中，19小学
     */
    public static String getSectionIdByGradeId(String gradeList) {
        ArrayList<Integer> gradeIdList = new ArrayList<Integer>();
        // A null or empty input returns a single space, not an empty string. Any other input must
        // parse as an integer, or Integer.parseInt throws NumberFormatException.
        if (TextUtils.isEmpty(gradeList)) {
            return " ";
        }
        gradeIdList.add(Integer.parseInt(gradeList));
        StringBuffer sb = new StringBuffer();
        int xxnumber = 0;
        int cznumber = 0;
        int gznumber = 0;
        for (Integer gradeId : gradeIdList) {
            // Groups ids into three ranges: 1–6, 15 and 16 for the first; 7–9 and 13 for the
            // second; 10–12 and 14 for the third. Ids in none of them, such as 0 or 20, are
            // counted nowhere.
            if ((1 <= gradeId && gradeId <= 6) || gradeId == 15 || gradeId == 16) {
                xxnumber++;
            } else if ((7 <= gradeId && gradeId <= 9) || gradeId == 13) {
                cznumber++;
            } else if ((10 <= gradeId && gradeId <= 12) || gradeId == 14) {
                gznumber++;
            }
        }

        // At most one code is appended, and the first non-zero counter wins. For input "8",
        // cznumber is 1, so the buffer becomes "18,".
        if (xxnumber != 0) {
            sb.append("19,");
        } else if (cznumber != 0) {
            sb.append("18,");
        } else if (gznumber != 0) {
            sb.append("17,");
        }
        // Strips the trailing comma, so "18," becomes "18". When no range matched, the buffer is
        // empty and an empty string is returned.
        if (sb.length() > 0) {
            return sb.substring(0, sb.length() - 1);
        }
        return sb.toString();
    }

    @EDUCATION
    public int getEducation() {
        int result = MIDDLE_SCHOOL;
        // For example, "3" gives PRIVATE_SCHOOL, while "15" and a null or empty id give
        // MIDDLE_SCHOOL. A non-numeric id makes Integer.valueOf throw NumberFormatException.
        if (!TextUtils.isEmpty(id) && Integer.valueOf(id) < 7) {
            result = PRIVATE_SCHOOL;
        }
        return result;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSection() {
        return getSectionIdByGradeId(id);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, id and then name, must match the read order in the Parcel constructor,
        // or the two values are swapped on restore.
        dest.writeString(id);
        dest.writeString(name);
    }

    /**
     * Marker annotation kept in class files but not at runtime. Here it tags getEducation's return
     * value.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface EDUCATION {
    }

    public Grade(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<Grade> CREATOR = new Parcelable.Creator<Grade>() {
        @Override
        public Grade createFromParcel(Parcel source) {
            return new Grade(source);
        }

        @Override
        public Grade[] newArray(int size) {
            return new Grade[size];
        }
    };
}
