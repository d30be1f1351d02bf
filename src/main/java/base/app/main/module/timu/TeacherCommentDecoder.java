/*
 * Turns a question's data into the full HTML page that shows it. The two public buildHtml methods
 * take the title, options, right answer and solution process from a whole question or from one
 * sub-question, and pass them to the package-private buildHtml. That method fills a
 * TimuV3HtmlJsonEntity, serializes it with Gson and puts the JSON in place of DATA_PLACEHOLDER in
 * the template cached for the user session. The title, solution process and text answers go
 * through decode on the way.
 */
package base.app.main.module.timu;

import android.content.Context;

import com.google.gson.Gson;
import com.xiao.peiyou.domain.timu.info.TimuInfoEntity;
import com.xiao.peiyou.domain.timu.info.sub.SubQuestionEntity;
import com.xiao.peiyou.domain.timu.status.TimuStatusEntity;
import com.xiao.peiyou.domain.timu.template.QuestionTemplate;
import com.xiao.peiyou.domain.timu.template.TimuV3HtmlJsonEntity;

import core.module.app.business.cache.UserSession;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * Reads the HTML texts the server sends URL-encoded (question titles, teacher comments) and
 * builds a question's page from the cached question template.
 */
public class TeacherCommentDecoder {
    /**
     * Where the full template takes the question's data, as a JSON object.
     */
    public static final String DATA_PLACEHOLDER = "{{data}}";

    /**
     * The decoded text; null stays null and text that is not URL-encoded is returned as it is.
     */
    public static String decode(Context context, String text) {
        if (text == null) {
            return null;
        }
        try {
            // URLDecoder also turns '+' into a space, so plain text containing '+' changes even
            // when nothing is thrown. A '%' that is not followed by two hex digits throws
            // IllegalArgumentException, and the text is then returned unchanged.
            return URLDecoder.decode(text, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return text;
        }
    }

    public static String buildHtml(Context context, int pageType, boolean isDoing, TimuStatusEntity status, TimuInfoEntity info, List<String> selectedOptions) {
        // Each section of the question may be missing. A null section leaves its fields null for
        // the page.
        String[] options = info.getQuestionContent() == null ? null : info.getQuestionContent().getQuestionOption();
        String title = info.getQuestionContent() == null ? null : info.getQuestionContent().getQuestionTitle();
        String right = info.getQuestionAnswer() == null ? null : info.getQuestionAnswer().getRightAnswer();
        String process = info.getQuestionAnalysis() == null ? null : info.getQuestionAnalysis().getQuestionProcess();
        // pageType is not passed on, so the page depends only on isDoing, the status and the
        // question's texts.
        return buildHtml(context, isDoing, status, title, options, right, process, selectedOptions);
    }

    public static String buildHtml(Context context, int pageType, boolean isDoing, TimuStatusEntity status, SubQuestionEntity subQuestion, List<String> selectedOptions) {
        // subQuestion must not be null. Its texts go in as they are, and decoding happens in the
        // shared builder.
        return buildHtml(context, isDoing, status, subQuestion.getSubQuestionTitle(), subQuestion.getSubOptions(),
                subQuestion.getSubQuestionAnswer(), subQuestion.getSubQuestionExplain(), selectedOptions);
    }

    /**
     * Choices are given to the page as option indexes: "A,C" becomes ["0","2"].
     */
    static String buildHtml(Context context, boolean isDoing, TimuStatusEntity status, String title, String[] options,
                            String rightAnswer, String process, List<String> selectedOptions) {
        TimuV3HtmlJsonEntity data = new TimuV3HtmlJsonEntity();
        data.setPageType(isDoing ? TimuV3HtmlJsonEntity.PAGE_TYPE_DOING : TimuV3HtmlJsonEntity.PAGE_TYPE_DONE);
        // A choice check comes before the fill-blank check. Any status that is neither is sent as
        // TIMU_TYPE_JIEDA.
        data.setQuestionType(status.isTypeChoice() ? TimuV3HtmlJsonEntity.TIMU_TYPE_CHOICE
                : status.isTypeFillBlank() ? TimuV3HtmlJsonEntity.TIMU_TYPE_FILL_BLANK : TimuV3HtmlJsonEntity.TIMU_TYPE_JIEDA);
        data.setQuestionTitle(decode(context, title));
        data.setQuestionOption(options);
        // The status computes the count from the number of options, which is 0 when there are
        // none.
        data.setChooseAbleCount(status.getChooseAbleCount(options == null ? 0 : options.length));
        if (isDoing) {
            // While the student is answering, the page shows the choices picked on the page but
            // not yet submitted, not the answers held in the status.
            String[] chosen = new String[selectedOptions == null ? 0 : selectedOptions.size()];
            for (int i = 0; i < chosen.length; i++) {
                // Only the first character of each entry is read, so "C" gives 'C' - 'A' = 2,
                // which becomes "2". An empty entry would throw StringIndexOutOfBoundsException.
                chosen[i] = String.valueOf(selectedOptions.get(i).charAt(0) - 'A');
            }
            data.setMyAnswers(chosen);
        } else {
            // After submission the page gets the result flag, the teacher's comment and the
            // decoded solution process as a one-element array, or an empty array when there is no
            // process.
            data.setAnswerStatus(status.getRightFlag());
            data.setTeacherComment(status.getTeacherComment());
            data.setSolutionProcesses(process == null ? new String[0] : new String[]{decode(context, process)});
            if (status.isTypeChoice()) {
                data.setMyAnswers(status.getChoiceMyAnswerNumArray());
                // For "A,C", split gives ["A","C"], and the loop below turns these into ["0","2"].
                // A null or empty answer gives no right answers.
                String[] right = rightAnswer == null || rightAnswer.isEmpty() ? new String[0] : rightAnswer.split(",");
                for (int i = 0; i < right.length; i++) {
                    right[i] = String.valueOf(right[i].charAt(0) - 'A');
                }
                data.setRightAnswers(right);
            } else {
                // Fill-blank and other non-choice questions send the right answer as a single
                // decoded HTML text.
                data.setMyAnswers(status.isTypeFillBlank() ? status.getBlankMyAnswerArray() : status.getJiedaMyAnswerArray());
                data.setRightAnswers(rightAnswer == null ? new String[0] : new String[]{decode(context, rightAnswer)});
            }
        }
        // The template must already be cached for the session, because getTemplateFullString is
        // called on the returned object without a null check.
        QuestionTemplate template = UserSession.getQuestionTemplate(context);
        // String.replace swaps every occurrence of the placeholder, not only the first.
        return template.getTemplateFullString().replace(DATA_PLACEHOLDER, new Gson().toJson(data));
    }
}
