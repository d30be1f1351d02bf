/*
 * Parcelable subject made of an id string and a display name, plus a fixed set of thirteen
 * predefined subjects. Two static helpers style the "my curriculum" views by subject name. One
 * picks an icon for an ImageView and the other a text colour for a TextView. Both match names
 * against the predefined constants and fall back to a generic resource. Equality needs both id and
 * name to be non-empty and equal on both sides, and hashCode is built from the same two fields.
 */
package com.xiao.peiyou.domain.user;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.annotations.SerializedName;
import com.xiao.peiyou.R;

import java.util.Objects;

public class Subject implements Parcelable {

    /**
     * Predefined subjects. The helpers below compare against their names, not their ids.
     */
    public static final Subject CHINESE = new Subject("21", "语文");
    public static final Subject MATH = new Subject("20", "数学");
    public static final Subject ENGLISH = new Subject("22", "英语");
    public static final Subject PHYSICS = new Subject("26", "物理");
    public static final Subject CHEMISTRY = new Subject("25", "化学");
    public static final Subject BIOLOGY = new Subject("24", "生物");
    public static final Subject GEOGRAPHY = new Subject("23", "地理");
    public static final Subject HISTORY = new Subject("27", "历史");
    public static final Subject POLITICS = new Subject("28", "政治");
    public static final Subject WEN_ZONG = new Subject("29", "文综");
    public static final Subject LI_ZONG = new Subject("30", "理综");
    public static final Subject SCIENCE = new Subject("31", "科学");
    public static final Subject OLYMPIC_MATH = new Subject("32", "奥数");

    /**
     * All thirteen constants. HISTORY comes before GEOGRAPHY here, unlike in the declarations
     * above, so code that depends on the array's order sees this order.
     */
    public static final Subject[] SUBJECTS = new Subject[]{
            CHINESE,
            MATH,
            ENGLISH,
            PHYSICS,
            CHEMISTRY,
            BIOLOGY,
            HISTORY,
            GEOGRAPHY,
            POLITICS,
            WEN_ZONG,
            LI_ZONG,
            SCIENCE,
            OLYMPIC_MATH};

    @SerializedName("id")
    public String mId;
    @SerializedName("name")
    public String mName;

    public Subject(String id, String name) {
        mId = id;
        mName = name;
    }

    /**
     * 设置我的课程专题课科目的图标
     *
     * @param subjectName 科目名称
     * @param isEnd       是否有结束的标签
     */
    public static void setMyCurriculumSubjectImage(ImageView iv, String subjectName, boolean isEnd) {
        // A null view makes the method return without doing anything.
        if(iv == null) {
            return;
        }
        // Each test calls equals on the constant's name, so a null subjectName matches nothing and
        // gets the generic icon. MATH and OLYMPIC_MATH share one icon, while WEN_ZONG, LI_ZONG,
        // SCIENCE and unknown names all fall through to the "other" icon.
        if (CHINESE.getName().equals(subjectName)) {
            iv.setImageResource(R.drawable.studypage_lesson_chinese);
        } else if (MATH.getName().equals(subjectName) || OLYMPIC_MATH.getName().equals(subjectName)) {
            iv.setImageResource(R.drawable.studypage_lesson_match);
        } else if (ENGLISH.getName().equals(subjectName)) {
            iv.setImageResource(R.drawable.studypage_lesson_english);
        } else if (PHYSICS.getName().equals(subjectName)) {
            iv.setImageResource(R.drawable.studypage_lesson_phys);
        } else if (CHEMISTRY.getName().equals(subjectName)) {
            iv.setImageResource(R.drawable.studypage_lesson_chem);
        } else if (BIOLOGY.getName().equals(subjectName)) {
            iv.setImageResource(R.drawable.studypage_lesson_biol);
        } else if (HISTORY.getName().equals(subjectName)) {
            iv.setImageResource(R.drawable.studypage_lesson_history);
        } else if (GEOGRAPHY.getName().equals(subjectName)) {
            iv.setImageResource(R.drawable.studypage_lesson_geog);
        } else if (POLITICS.getName().equals(subjectName)) {
            iv.setImageResource(R.drawable.studypage_lesson_political);
        } else {
            iv.setImageResource(R.drawable.studypage_lesson_other);
        }
    }

    /**
     * 设置我的课程-类型TextView对应的颜色
     *
     * @param subjectName 科目名称
     * @param isEnd       是否有结束的标签
     */
    public static void setMyCurriculumTypeTextColor(TextView tv, String subjectName, boolean isEnd) {
        // A null view makes the method return without doing anything.
        if (tv == null) {
            return;
        }
        Resources resources = tv.getResources();
        // The ended state takes priority: when isEnd is true, the end colour is used whatever the
        // subject is.
        if (isEnd) {
            tv.setTextColor(resources.getColor(R.color.my_curriculum_end));
        } else {
            // The empty check comes first because the branches below call equals on subjectName,
            // which would throw NullPointerException on null.
            if (TextUtils.isEmpty(subjectName)) {
                tv.setTextColor(resources.getColor(R.color.my_curriculum_default));
            } else {
                if (subjectName.equals(CHINESE.getName())) {
                    tv.setTextColor(resources.getColor(R.color.my_curriculum_chinese));
                } else if (subjectName.equals(MATH.getName()) || subjectName.equals(OLYMPIC_MATH.getName())) {
                    tv.setTextColor(resources.getColor(R.color.my_curriculum_math));
                } else if (subjectName.equals(ENGLISH.getName())) {
                    tv.setTextColor(resources.getColor(R.color.my_curriculum_english));
                } else if (subjectName.equals(PHYSICS.getName())) {
                    tv.setTextColor(resources.getColor(R.color.my_curriculum_physical));
                } else if (subjectName.equals(CHEMISTRY.getName())) {
                    tv.setTextColor(resources.getColor(R.color.my_curriculum_chemical));
                } else if (subjectName.equals(BIOLOGY.getName())) {
                    tv.setTextColor(resources.getColor(R.color.my_curriculum_biological));
                } else if (subjectName.equals(HISTORY.getName())) {
                    tv.setTextColor(resources.getColor(R.color.my_curriculum_history));
                } else if (subjectName.equals(GEOGRAPHY.getName())) {
                    tv.setTextColor(resources.getColor(R.color.my_curriculum_geographical));
                } else if (subjectName.equals(POLITICS.getName())) {
                    tv.setTextColor(resources.getColor(R.color.my_curriculum_political));
                } else {
                    tv.setTextColor(resources.getColor(R.color.my_curriculum_default));
                }
            }
        }

    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof Subject) {
            Subject tmp = (Subject) obj;
            // If either side has an empty or null id or name, the result is false, even when a
            // Subject is compared with itself. For example, new Subject("20", "数学") equals MATH,
            // but new Subject(null, "数学") equals no Subject at all.
            if (!(TextUtils.isEmpty(mId) || TextUtils.isEmpty(tmp.mId) || TextUtils.isEmpty(mName) || TextUtils.isEmpty(tmp.mName))) {
                if (mId.equals(tmp.mId) && mName.equals(tmp.mName)) {
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so any two subjects that equals reports as equal get
        // the same hash.
        return Objects.hash(mId, mName);
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setName(String name) {
        mName = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes id and then name, which is the order the Parcel constructor reads them in.
        dest.writeString(this.mId);
        dest.writeString(this.mName);
    }

    public Subject(Parcel in) {
        this.mId = in.readString();
        this.mName = in.readString();
    }

    public static final Creator<Subject> CREATOR = new Creator<Subject>() {
        @Override
        public Subject createFromParcel(Parcel source) {
            return new Subject(source);
        }

        @Override
        public Subject[] newArray(int size) {
            return new Subject[size];
        }
    };
}
