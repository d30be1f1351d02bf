package base.app.main.module.timu.pager.answer.model;

import android.text.TextUtils;

import com.xiao.peiyou.domain.timu.info.TimuInfoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A student's answer to one question or sub-question while answering: the chosen option letters,
 * the blank's text as element 0, or the answer images, local paths while they upload and their
 * URLs once uploaded, with one upload state per image.
 */
public class AnswerItem {

    public enum UploadState {
        UPLOADING, SUCCESS, FAILED
    }

    public String questionId;
    public String subQuestionId;
    public int bigPosition;
    public int smallPosition;
    public int questionType;
    /**
     * Never null, because setAnswers replaces null with an empty list.
     */
    public List<String> answers = new ArrayList<>();
    /**
     * For image answers this runs parallel to answers, one state at the same index as each image.
     */
    public List<UploadState> uploadStates = new ArrayList<>();

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getSubQuestionId() {
        return subQuestionId;
    }

    public void setSubQuestionId(String subQuestionId) {
        this.subQuestionId = subQuestionId;
    }

    public void setBigPosition(int bigPosition) {
        this.bigPosition = bigPosition;
    }

    public void setSmallPosition(int smallPosition) {
        this.smallPosition = smallPosition;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public List<String> getAnswers() {
        return answers;
    }

    public void setAnswers(List<String> answers) {
        this.answers = answers == null ? new ArrayList<String>() : answers;
    }

    public List<UploadState> getUploadStates() {
        return uploadStates;
    }

    /**
     * Question types as TimuStatusEntity reads them: 1, 9, 10, 13 and 37 are choices, 12 a blank,
     * anything else is answered with images.
     */
    public boolean isChoice() {
        return questionType == TimuInfoEntity.TYPE_CHOICE_UNKNOWN || questionType == TimuInfoEntity.TYPE_CHOICE_SINGLE || questionType == TimuInfoEntity.TYPE_CHOICE_DOUBLE || questionType == TimuInfoEntity.TYPE_CHOICE_MULTIPLE || questionType == TimuInfoEntity.TYPE_CHOICE;
    }

    public boolean isBlank() {
        return questionType == TimuInfoEntity.TYPE_FILL_BLANK;
    }

    /**
     * The answers kept across restarts: every answer, but of images only the uploaded ones.
     */
    public List<String> getSavedAnswers() {
        // Choices and blanks return the live list itself, not a copy.
        if (isChoice() || isBlank()) {
            return answers;
        }
        List<String> saved = new ArrayList<>();
        for (int i = 0; i < answers.size(); i++) {
            // uploadStates must have an entry for every answer index, or this throws.
            if (uploadStates.get(i) == UploadState.SUCCESS) {
                saved.add(answers.get(i));
            }
        }
        return saved;
    }

    public List<String> getSelectedOptions() {
        return answers;
    }

    /**
     * The chosen letters joined by commas, such as "A,C".
     */
    public String getChoiceAnswer() {
        return TextUtils.join(",", answers);
    }

    public String getBlankAnswer() {
        // Returns an empty string when nothing has been typed.
        return answers.isEmpty() ? "" : answers.get(0);
    }

    public String[] getPicUrls() {
        List<String> urls = getSavedAnswers();
        return urls.toArray(new String[urls.size()]);
    }

    public boolean isAnswerEmpty() {
        // A blank counts as empty when its text is empty, even though the list holds an element.
        return answers.isEmpty() || (isBlank() && TextUtils.isEmpty(answers.get(0)));
    }

    public boolean isUnanswered() {
        return isAnswerEmpty();
    }

    /**
     * Choices and blanks have nothing to upload.
     */
    public boolean isSkipped() {
        return isChoice() || isBlank();
    }

    public boolean isUploaded() {
        // True for an image answer with nothing uploading and nothing failed, which includes one
        // with no images at all.
        return !isSkipped() && !isUploading() && !isUploadFailed();
    }

    public boolean isUploadFailed() {
        // One failed image is enough to mark the whole answer as failed.
        return uploadStates.contains(UploadState.FAILED);
    }

    public boolean isUploading() {
        return uploadStates.contains(UploadState.UPLOADING);
    }
}
