/*
 * Holds one question's submission and marking state, filled by Gson from the serialized names and
 * passed between Android components as a Parcelable. Helper methods classify questionType against
 * the type constants of TimuInfoEntity and turn the raw stuAnswer string or picture list into
 * arrays for display. The list getters create an empty list when the field is null, so the helpers
 * built on them never see a null list. The Parcel constructor and writeToParcel must keep the same
 * field order.
 */
package com.xiao.peiyou.domain.timu.status;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.xiao.peiyou.domain.timu.info.TimuInfoEntity;

import java.util.ArrayList;

public class TimuStatusEntity implements Parcelable {
    public static final int TYPE_BLANK_ANSWER_MAX_LENGTH = 100;
    public static final int CORRECT_NOT = 1;//未批改
    public static final int CORRECT_HAD = 2;//已经
    public static final int ANSWER_WRONG = 0;//不对
    public static final int ANSWER_RIGHT = 1;
    public static final int ANSWER_HALF_RIGHT = 2;//半对，选择只选对一个，有多选项
    public static final int ANSWER_NULL_COMMITED = -1;//空白提交
    public static final int ANSWER_NOT_COMMITED = -2;//未提交
    @SerializedName("correctFlag")
    public int correctFlag;//批改状态1是未批改2已批改
    @SerializedName("questionId")
    public String questionId;
    @SerializedName("questionNum")
    public String questionNum;
    @SerializedName("questionType")
    public int questionType;
    @SerializedName("questionUrl")
    public String questionUrl;
    @SerializedName("rightFlag")
    public int rightFlag=-99999;//正确标志
    @SerializedName("tikuId")
    public String tikuId;
    @SerializedName("questionVideoList")
    public ArrayList<TimuVideoEntity> videoInfoList;
    @SerializedName("stuAnswer")
    public String stuAnswer;
    @SerializedName("subQuestionId")
    public String subQuestionId;//子项
    @SerializedName("stuAnswerPicList")
    public ArrayList<String> stuAnswerPicList;
    @SerializedName("teacherComment")
    public String teacherComment;

    public int getCorrectFlag() {
        return correctFlag;
    }

    public void setCorrectFlag(int correctFlag) {
        this.correctFlag = correctFlag;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionNum() {
        return questionNum;
    }

    public void setQuestionNum(String questionNum) {
        this.questionNum = questionNum;
    }

    public int getQuestionType() {
        return questionType;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public String getQuestionUrl() {
        return questionUrl;
    }

    public void setQuestionUrl(String questionUrl) {
        this.questionUrl = questionUrl;
    }

    public int getRightFlag() {
        return rightFlag;
    }

    public void setRightFlag(int rightFlag) {
        this.rightFlag = rightFlag;
    }

    public String getTikuId() {
        return tikuId;
    }

    public void setTikuId(String tikuId) {
        this.tikuId = tikuId;
    }

    public ArrayList<TimuVideoEntity> getVideoInfoList() {
        // Lazy creation stores the new empty list in the field, so a later writeToParcel writes an
        // empty list instead of null.
        if(videoInfoList==null) {
            videoInfoList = new ArrayList<>();
        }
        return videoInfoList;
    }

    public void setVideoInfoList(ArrayList<TimuVideoEntity> videoInfoList) {
        this.videoInfoList = videoInfoList;
    }

    public String getStuAnswer() {
        return stuAnswer;
    }

    public void setStuAnswer(String stuAnswer) {
        this.stuAnswer = stuAnswer;
    }

    public String getSubQuestionId() {
        return subQuestionId;
    }

    public void setSubQuestionId(String subQuestionId) {
        this.subQuestionId = subQuestionId;
    }

    public ArrayList<String> getStuAnswerPicList() {
        if(stuAnswerPicList==null) {
            stuAnswerPicList = new ArrayList<>();
        }
        return stuAnswerPicList;
    }

    public void setStuAnswerPicList(ArrayList<String> stuAnswerPicList) {
        this.stuAnswerPicList = stuAnswerPicList;
    }

    public String getTeacherComment() {
        return teacherComment;
    }

    public void setTeacherComment(String teacherComment) {
        this.teacherComment = teacherComment;
    }

    //是否有视频
    public boolean hasVideo() {
        // No null check is needed because getVideoInfoList never returns null.
        return !getVideoInfoList().isEmpty();
    }

    public boolean isCorrected() {
        return getCorrectFlag()==CORRECT_HAD;
    }

    public boolean isTypeFillBlank() {
        return getQuestionType()==TimuInfoEntity.TYPE_FILL_BLANK;
    }

    public String[] getBlankMyAnswerArray() {
        // The whole answer becomes one element and is not split; a null or empty answer gives a
        // zero-length array.
        if(TextUtils.isEmpty(getStuAnswer())) return new String[]{};
        return new String[]{getStuAnswer()};
    }

    public boolean isTypeChoice() {
        int questionType = getQuestionType();
        // These five types are the same choice cases as in getChooseAbleCount; keep both in step
        // when adding a choice type.
        return  questionType==TimuInfoEntity.TYPE_CHOICE_UNKNOWN
                ||questionType==TimuInfoEntity.TYPE_CHOICE_MULTIPLE
                ||questionType==TimuInfoEntity.TYPE_CHOICE
                ||questionType==TimuInfoEntity.TYPE_CHOICE_SINGLE
                ||questionType==TimuInfoEntity.TYPE_CHOICE_DOUBLE;
    }
    public boolean isTypeSingleChoice() {
        int questionType = getQuestionType();
        return questionType==TimuInfoEntity.TYPE_CHOICE_SINGLE
                ||questionType==TimuInfoEntity.TYPE_CHOICE;
    }

    public boolean isMyChoice(String optionPre) {
        if(TextUtils.isEmpty(getStuAnswer())) return false;
        // Plain substring search: with answer "A,C", optionPre "C" gives true; a multi-letter
        // optionPre matches only if it appears literally.
        return getStuAnswer().indexOf(optionPre)>=0;
    }

    public String[] getChoiceMyAnswerNumArray() {
        if(TextUtils.isEmpty(getStuAnswer())) return new String[]{};
        String myAnswer = getStuAnswer();
        // Maps each comma-separated letter to its zero-based index using its first character, so
        // "A,C" gives ["0","2"]. Each piece must be non-empty because charAt(0) is read; trailing
        // empty pieces are already dropped by split.
        String[] split = myAnswer.split(",");
        for(int i=0;i<split.length;i++) {
            char aChar = split[i].charAt(0);
            split[i] = String.valueOf(aChar-'A');
        }
        return split;
    }

    public String[] getJiedaMyAnswerArray() {
        // Copies the picture paths into a new array, so changes to the array do not touch the
        // list; an unset list gives length zero.
        String[] pics = new String[getStuAnswerPicList().size()];
        for(int i=0;i<pics.length;i++) {
            pics[i] = getStuAnswerPicList().get(i);
        }
        return pics;
    }

    public int getChooseAbleCount(int totalChoice) {
        int qType = getQuestionType();
        // With totalChoice 4, unknown or multiple gives 4, single or plain choice gives 1, and
        // double gives 2. The min keeps the result within totalChoice, so 0 options give 0.
        // Non-choice types give 0.
        switch (qType) {
            case TimuInfoEntity.TYPE_CHOICE_UNKNOWN:
            case TimuInfoEntity.TYPE_CHOICE_MULTIPLE:
                return totalChoice;
            case TimuInfoEntity.TYPE_CHOICE_SINGLE:
            case TimuInfoEntity.TYPE_CHOICE:
                return Math.min(1,totalChoice);
            case TimuInfoEntity.TYPE_CHOICE_DOUBLE:
                return Math.min(2,totalChoice);
            default:
                return 0;
        }

    }

    public boolean isTypeDoubleChoice() {
        return getQuestionType()==TimuInfoEntity.TYPE_CHOICE_DOUBLE;
    }

    /**
     * Gson builds instances through this constructor, which is why field initializers such as the
     * rightFlag sentinel take effect.
     */
    public TimuStatusEntity() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, which is not declaration order;
     * changing one side without the other shifts every later value.
     */
    public TimuStatusEntity(Parcel in) {
        questionId = in.readString();
        tikuId = in.readString();
        subQuestionId = in.readString();
        questionNum = in.readString();
        questionType = in.readInt();
        questionUrl = in.readString();
        correctFlag = in.readInt();
        rightFlag = in.readInt();
        // A null list written by writeTypedList comes back as null here, not as an empty list; the
        // getters then replace it.
        videoInfoList = in.createTypedArrayList(TimuVideoEntity.CREATOR);
        stuAnswer = in.readString();
        stuAnswerPicList = in.createStringArrayList();
        teacherComment = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(questionId);
        dest.writeString(tikuId);
        dest.writeString(subQuestionId);
        dest.writeString(questionNum);
        dest.writeInt(questionType);
        dest.writeString(questionUrl);
        dest.writeInt(correctFlag);
        dest.writeInt(rightFlag);
        dest.writeTypedList(videoInfoList);
        dest.writeString(stuAnswer);
        dest.writeStringList(stuAnswerPicList);
        dest.writeString(teacherComment);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    /**
     * Rebuilds instances through the Parcel constructor; newArray only allocates an empty array of
     * the requested size.
     */
    public static final Creator<TimuStatusEntity> CREATOR = new Creator<TimuStatusEntity>() {
        @Override
        public TimuStatusEntity createFromParcel(Parcel in) {
            return new TimuStatusEntity(in);
        }

        @Override
        public TimuStatusEntity[] newArray(int size) {
            return new TimuStatusEntity[size];
        }
    };

}
