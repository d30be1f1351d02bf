package com.xiao.peiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.xiao.peiyou.common.widget.pulltorefresh.XListView;
import com.xiao.peiyou.control.demand.NormalVideoActivity;
import com.xiao.peiyou.control.imageselector.AlbumActivity;
import com.xiao.peiyou.control.imageselector.CropActivity;
import com.xiao.peiyou.control.timu.TimuGuideDialog;
import com.xiao.peiyou.control.timu.tiku.pager.TimuTikuPagerActivity;
import com.xiao.peiyou.control.timu.tiku.pager.base.TimuTikuCommonNoSubFragment;
import com.xiao.peiyou.control.timu.tiku.pager.doing.TimuTikuDoingSubSubFragment;
import com.xiao.peiyou.control.timu.tiku.pager.sub.TimuTikuHasSubFragment;
import com.xiao.peiyou.control.timu.tiku.result.TimuTikuAnswerResultActivity;
import com.xiao.peiyou.curriculum.detail.part.PartActivity;
import com.xiao.peiyou.curriculum.detail.part.PartCardFragment;
import com.xiao.peiyou.curriculum.pre_study_list.PreStudyActivity;

import com.google.gson.JsonObject;
import com.growingio.android.sdk.collection.GrowingIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import stubs.server.StandInServer;

public class TimuTest extends AppTest {

    /** A choice with answer B and a blank with answer 12, in part p1 of assignment 7. */
    private static StandInServer.QuestionSet choiceAndBlank(String assignmentId) {
        // The choice gets answer key B followed by its three option texts. The blank gets only its
        // key.
        StandInServer.QuestionSet set = server.addQuestionSet(assignmentId, "1", null);
        server.addQuestion(set, 9, "1+1=?", "B", "1", "2", "3");
        server.addQuestion(set, 12, "3*4=?", "12");
        return set;
    }

    private static TimuTikuPagerActivity pager(String assignmentId, boolean checkWrong, boolean fromResult) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The launch is captured from a host activity and replayed. The await also stops when the
        // pager is finishing, because a set that is already finished sends the pager straight on
        // to its result screen.
        TimuTikuPagerActivity.start(host, 7, assignmentId, "1", "c1", null, 0, checkWrong, fromResult);
        TimuTikuPagerActivity pager = start(TimuTikuPagerActivity.class, next(host));
        await(() -> pager.isDataLoaded() || pager.isFinishing());
        return pager;
    }

    /** The question page shown at page index, once its question has loaded. */
    private static TimuTikuCommonNoSubFragment page(TimuTikuPagerActivity pager, int index) {
        // Page fragments and their web views appear asynchronously, so the lookup is polled until
        // both exist.
        await(() -> pageOrNull(pager, index) != null && pageOrNull(pager, index).webView != null);
        return pageOrNull(pager, index);
    }

    private static TimuTikuCommonNoSubFragment pageOrNull(TimuTikuPagerActivity pager, int index) {
        // Scans the pager's top-level fragments for the one whose position field matches. It
        // returns null while no such page is attached.
        for (Fragment fragment : pager.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TimuTikuCommonNoSubFragment && ((TimuTikuCommonNoSubFragment) fragment).position == index) {
                return (TimuTikuCommonNoSubFragment) fragment;
            }
        }
        return null;
    }

    @Test
    public void answersSubmitsAndShowsTheResult() {
        signIn("13600000001");
        StandInServer.QuestionSet set = choiceAndBlank("71");
        TimuTikuPagerActivity pager = pager("71", false, false);
        // Two questions give a counter of /2.
        assertEquals("/2", pager.totalNumText.getText().toString());

        // The page's script reports option B; a single choice moves on to the next question.
        page(pager, 0).webView.new JsBridge().clickOption("{\"options\":[1]}");
        await(() -> pager.currentBigPosition == 1);

        // The blank is typed in the input panel.
        page(pager, 1).scrollContentLayout.getChildAt(2).performClick();
        // The answer 13 does not match the key 12, so this question is graded wrong.
        pager.answerInputEditText.setText("13");
        pager.answerInputSureBtn.performClick();
        assertEquals("13", pager.getTimuAnswerEntity(1, 0).getBlankAnswer());

        // Submitting marks the set finished on the server and opens the result screen. Option B is
        // right (rightFlag 1), and 13 is wrong (rightFlag 0).
        pager.answerSheetView.submitText.performClick();
        await(() -> set.finished);
        Intent result = next(pager);
        assertEquals(TimuTikuAnswerResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(1, set.questions.get(0).rightFlag);
        assertEquals(0, set.questions.get(1).rightFlag);

        TimuTikuAnswerResultActivity page = start(TimuTikuAnswerResultActivity.class, result);
        TextView percent = page.findViewById(R.id.header_top_no_box_percent_textview);
        await(() -> percent.getText().length() > 0);
        // One right answer out of two gives 50%.
        assertEquals("50%", percent.getText().toString());
        RecyclerView grid = page.findViewById(R.id.recyclerView);
        assertEquals(3, grid.getAdapter().getItemCount());

        // "See wrong" reviews only the wrong blank.
        page.findViewById(R.id.see_wrong_layout).performClick();
        TimuTikuPagerActivity review = start(TimuTikuPagerActivity.class, next(page));
        await(review::isDataLoaded);
        // The review opens with only the wrong question, so the counter reads /1, its type is 12,
        // and its page shows the state layout.
        assertEquals("/1", review.totalNumText.getText().toString());
        assertEquals(12, review.questionGroups.get(0).get(0).getQuestionType());
        assertEquals(View.VISIBLE, page(review, 0).stateLayout.getVisibility());
    }

    @Test
    public void finishedSetGoesToResultAndResubmitIsTakenAsDone() {
        signIn("13600000002");
        StandInServer.QuestionSet done = choiceAndBlank("72");
        // A set already finished on the server makes the pager finish at once and forward to the
        // result screen.
        done.finished = true;
        TimuTikuPagerActivity fromList = pager("72", false, false);
        assertTrue(fromList.isFinishing());
        assertEquals(TimuTikuAnswerResultActivity.class.getName(), next(fromList).getComponent().getClassName());

        StandInServer.QuestionSet set = choiceAndBlank("73");
        TimuTikuPagerActivity pager = pager("73", false, false);
        page(pager, 0).webView.new JsBridge().clickOption("{\"options\":[0]}");
        await(() -> pager.currentBigPosition == 1);
        // The blank is answered by writing straight into the entity, so refreshStatus is needed
        // for the answer sheet to see it before submitting.
        pager.getTimuAnswerEntity(1, 0).getAnswers().add("12");
        // Submitted meanwhile from elsewhere.
        set.finished = true;
        pager.answerSheetView.adapter.refreshStatus();
        pager.answerSheetView.submitText.performClick();
        await(pager::isFinishing);
        // The server treats the set as already done. The pager shows this toast and still goes on
        // to the result screen.
        assertEquals("您已提交过了", toast());
        assertEquals(TimuTikuAnswerResultActivity.class.getName(), next(pager).getComponent().getClassName());
    }

    @Test
    public void unansweredSetCantBeSubmittedAndGuideShowsOnce() {
        signIn("13600000003");
        StandInServer.QuestionSet set = choiceAndBlank("74");
        TimuTikuPagerActivity pager = pager("74", false, false);
        // The first time the set is opened, the guide dialog shows. Its button dismisses it.
        assertTrue(ShadowDialog.getLatestDialog() instanceof TimuGuideDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.i_know_textview).performClick();

        pager.answerSheetView.submitText.performClick();
        // With nothing answered, submit only shows the count of 2 open questions, and the set
        // stays unfinished.
        assertEquals("还有 2题 没有做完哦!!", pager.answerSheetView.tipsText.getText().toString());
        assertFalse(set.finished);

        // The chosen option is kept for the next time the set is opened.
        page(pager, 0).webView.new JsBridge().clickOption("{\"options\":[2]}");
        await(() -> pager.currentBigPosition == 1);
        // Dialogs are reset so the null check below only sees dialogs from the reopened pager.
        // This shows the guide is not shown a second time.
        ShadowDialog.reset();
        TimuTikuPagerActivity again = pager("74", false, false);
        assertEquals(null, ShadowDialog.getLatestDialog());
        // Option index 2 was chosen before, so it comes back as C.
        assertEquals("C", again.getTimuAnswerEntity(0, 0).getChoiceAnswer());
    }

    @Test
    public void subQuestionsOfOneMaterialShareAPage() {
        signIn("13600000004");
        StandInServer.QuestionSet set = server.addQuestionSet("75", "1", null);
        // Setting material and subId makes the added sub-question share this question's page. The
        // set then has one group but still counts 2 questions.
        StandInServer.Question first = server.addQuestion(set, 9, "小明几岁?", "A", "8", "9");
        first.material = "小明今年8岁，妹妹6岁。";
        first.subId = "1";
        server.addSubQuestion(set, first, 12, "妹妹几岁?", "6");
        TimuTikuPagerActivity pager = pager("75", false, false);
        assertEquals(1, pager.questionGroups.size());
        assertEquals("/2", pager.totalNumText.getText().toString());

        // Sub-question pages are child fragments of the group page, so they are found through
        // subPage rather than page.
        await(() -> subPage(pager, 0) != null && subPage(pager, 0).webView != null);
        subPage(pager, 0).webView.new JsBridge().clickOption("{\"options\":[0]}");
        // Answering the first sub-question moves group 0's small position to 1.
        await(() -> pager.getCurrentSmallPosition(0) == 1);
        pager.getTimuAnswerEntity(0, 1).getAnswers().add("6");
        // The directly written answer is saved with updateBlankAnswerPreferences before submit.
        // Both sub-answers, option A and 6, are graded right.
        pager.updateBlankAnswerPreferences(0, 1);
        pager.answerSheetView.submitText.performClick();
        await(() -> set.finished);
        assertEquals(1, set.questions.get(0).rightFlag);
        assertEquals(1, set.questions.get(1).rightFlag);

        // With two materials, only the page on screen reports itself shown, not the one offscreen.
        StandInServer.QuestionSet two = server.addQuestionSet("79", "1", null);
        for (String name : new String[]{"小红", "小刚"}) {
            StandInServer.Question material = server.addQuestion(two, 9, name + "几岁?", "A", "8", "9");
            material.material = name + "今年8岁。";
            material.subId = "1";
            server.addSubQuestion(two, material, 12, name + "明年几岁?", "9");
        }
        // Logs are cleared so only onShow calls from this pager are counted.
        ShadowLog.clear();
        TimuTikuPagerActivity both = pager("79", false, false);
        assertEquals(2, both.questionGroups.size());
        // Both group pages end up resumed, yet exactly one of them logs onShow.
        await(() -> both.getSupportFragmentManager().getFragments().stream()
                .filter(page -> page instanceof TimuTikuHasSubFragment && page.isResumed()).count() == 2);
        assertEquals(1, ShadowLog.getLogsForTag("TimuTikuHasSubFragment").stream().filter(log -> "onShow".equals(log.msg)).count());
    }

    private static TimuTikuDoingSubSubFragment subPage(TimuTikuPagerActivity pager, int index) {
        // Looks one level down, in each top-level fragment's child manager, for the sub-question
        // page with the given small position. It returns null if there is none.
        for (Fragment parent : pager.getSupportFragmentManager().getFragments()) {
            for (Fragment fragment : parent.getChildFragmentManager().getFragments()) {
                if (fragment instanceof TimuTikuDoingSubSubFragment && ((TimuTikuDoingSubSubFragment) fragment).smallPosition == index) {
                    return (TimuTikuDoingSubSubFragment) fragment;
                }
            }
        }
        return null;
    }

    @Test
    public void albumPhotoAnswerIsCroppedAndUploaded() throws Exception {
        signIn("13600000005");
        StandInServer.QuestionSet set = server.addQuestionSet("76", "1", null);
        // Both questions are type 2 with no answer key, and the page offers its photo layout.
        server.addQuestion(set, 2, "画出三角形", null);
        server.addQuestion(set, 2, "画出正方形", null);
        TimuTikuPagerActivity pager = pager("76", false, false);
        assertEquals(View.VISIBLE, page(pager, 0).takePhotoLayout.getVisibility());

        // A real 4x4 JPEG is written to the cache so the crop screen has an image to decode.
        File photo = new File(pager.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The photo row opens a chooser dialog, and its gallery entry leads to AlbumActivity.
        page(pager, 0).takePhotoLayout.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.galley_textview).performClick();
        assertEquals(AlbumActivity.class.getName(), next(pager).getComponent().getClassName());
        // From Android Q the album hands back content:// URIs.
        String uri = "content://media/external/images/media/7";
        // The shadow content resolver serves the cached file for this URI.
        shadowOf(pager.getContentResolver()).registerInputStreamSupplier(android.net.Uri.parse(uri), () -> {
            try {
                return new java.io.FileInputStream(photo);
            } catch (java.io.FileNotFoundException e) {
                throw new AssertionError(e);
            }
        });
        ArrayList<String> picked = new ArrayList<>();
        picked.add(uri);
        // Feeding the album result back with request code 1002 opens CropActivity. Its bitmap
        // width of 4 shows the content URI was read.
        pager.onActivityResult(1002, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selected_paths", picked));
        Intent crop = next(pager);
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        CropActivity cropping = start(CropActivity.class, crop);
        assertEquals(4, cropping.bitmap.getWidth());
        // Confirming the crop returns a return_path that points to an existing file.
        cropping.findViewById(R.id.title_next_text).performClick();
        Intent cropped = shadowOf(cropping).getResultIntent();
        assertTrue(new File(cropped.getStringExtra("return_path")).exists());

        // Request code 1003 with the cropped file uploads it. The server stores one image, and the
        // answer becomes a URL under the peiyou.server property followed by timu/image/.
        pager.onActivityResult(1003, Activity.RESULT_OK, cropped);
        await(() -> server.images.size() == 1);
        await(() -> pager.getTimuAnswerEntity(0, 0).isUploaded());
        assertTrue(pager.getTimuAnswerEntity(0, 0).getAnswers().get(0).startsWith(System.getProperty("peiyou.server") + "timu/image/"));

        // A failed upload is marked failed on the answer sheet.
        server.outages = 1;
        // With one outage, a second upload addressed by extra_info 1_0 fails. Entity (1, 0) is
        // marked failed, and the sheet reports one failed upload.
        pager.onActivityResult(1003, Activity.RESULT_OK, new Intent().putExtra("return_path", photo.getPath()).putExtra("extra_info", "1_0"));
        await(() -> pager.answerSheetView.tipsText.getText().toString().equals("有 1题 答案上传失败，\n再检查一下哦~"));
        assertTrue(pager.getTimuAnswerEntity(1, 0).isUploadFailed());
    }

    @Test
    public void preStudyTaskOpensItsPartsAndADonePartIsMarked() {
        StandInServer.Account account = signIn("13600000006");
        StandInServer.Curriculum maths = server.addCurriculum(account.currentStudentId, "数学提高班", "数学");
        // The lesson time is the current time in seconds.
        StandInServer.Lesson lesson = server.addLesson(maths, System.currentTimeMillis() / 1000, 1, false);
        StandInServer.Assignment assignment = server.addAssignment(maths, lesson, 1000);
        StandInServer.QuestionSet part1 = server.addQuestionSet(assignment.id, "1", null);
        server.addQuestion(part1, 9, "1+1=?", "B", "1", "2");
        StandInServer.QuestionSet part2 = server.addQuestionSet(assignment.id, "2", null);
        server.addQuestion(part2, 9, "2+2=?", "A", "4", "5");
        // Only part 2 has a video.
        part2.video = new JsonObject();
        part2.video.addProperty("videoName", "加法");

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PreStudyActivity.start(host, true);
        PreStudyActivity tasks = start(PreStudyActivity.class, next(host));
        XListView list = tasks.findViewById(R.id.mViewPager).findViewById(R.id.mXListView);
        // Rows are polled until more than 2 exist. Row 1 is the lesson's task, whose name starts
        // with the curriculum name.
        await(() -> list.getAdapter().getCount() > 2);
        View row = list.getAdapter().getView(1, null, list);
        assertTrue(((TextView) row.findViewById(R.id.mLessonNameTv)).getText().toString().startsWith("数学提高班"));
        row.performClick();

        PartActivity parts = start(PartActivity.class, next(tasks));
        await(() -> parts.pagerAdapter != null);
        // There are two parts and none is finished, so the bar shows 0% and the first card shows
        // its practise label.
        assertEquals(2, parts.pagerAdapter.getCount());
        assertEquals("0%", parts.finishPercentText.getText().toString());
        PartCardFragment card = (PartCardFragment) parts.pagerAdapter.getItem(0);
        assertEquals("练习一下", card.doWorkButtonText.getText().toString());
        card.doWorkButton.performClick();
        Intent questions = next(parts);
        assertEquals(TimuTikuPagerActivity.class.getName(), questions.getComponent().getClassName());
        // The pager intent carries the first part's id.
        assertEquals("1", questions.getStringExtra("partId"));

        TimuTikuPagerActivity pager = start(TimuTikuPagerActivity.class, questions);
        await(pager::isDataLoaded);
        page(pager, 0).webView.new JsBridge().clickOption("{\"options\":[1]}");
        // The submit button is pressed only once the sheet reports that it can submit.
        await(() -> pager.answerSheetView.adapter.canSubmit());
        pager.answerSheetView.submitText.performClick();
        await(() -> part1.finished);
        // Once part 1 is finished, its card switches to the view-questions label, and one of two
        // parts done shows 50%.
        await(() -> "查看题目".contentEquals(card.doWorkButtonText.getText()));
        assertEquals("50%", parts.finishPercentText.getText().toString());

        // The second part's video plays and is counted.
        PartCardFragment videoCard = (PartCardFragment) parts.pagerAdapter.getItem(1);
        videoCard.hasVideoLayout.performClick();
        assertEquals("加法", next(parts).getStringExtra("video_name"));
        // Playing part 2's video passes its name to the player and records a tracking event whose
        // text starts with "video ".
        assertTrue(GrowingIO.getInstance().trackedEvents.get(0).startsWith("video "));
    }

    @Test
    public void reviewedQuestionShowsItsResultAndPlaysItsVideo() {
        signIn("13600000007");
        StandInServer.QuestionSet set = server.addQuestionSet("77", "1", null);
        StandInServer.Question question = server.addQuestion(set, 9, "1+1=?", "B", "1", "2");
        // This is an already graded wrong answer: the student chose A, rightFlag is 0 and
        // correctFlag is 2. Opened with fromResult true, the page shows the wrong-state icon.
        question.stuAnswer = "A";
        question.rightFlag = 0;
        question.correctFlag = 2;
        question.video = new JsonObject();
        question.video.addProperty("videoName", "第1题讲解");
        question.video.addProperty("videoPlayUrlFD", "https://v.example.com/1.mp4");
        set.finished = true;

        TimuTikuPagerActivity pager = pager("77", false, true);
        TimuTikuCommonNoSubFragment page = page(pager, 0);
        assertEquals(R.drawable.timu_icon_pager_state_wrong, shadowOf(page.answerImage.getDrawable()).getCreatedFromResId());
        // The question's video opens NormalVideoActivity with its name.
        page.videoLayout.performClick();
        Intent video = next(pager);
        assertEquals(NormalVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("第1题讲解", video.getStringExtra("video_name"));
    }

    @Test
    public void setThatFailsToLoadOffersARetry() {
        signIn("13600000008");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Set 78 does not exist on the server yet, so loading fails and the tips view shows.
        TimuTikuPagerActivity.start(host, 7, "78", "1", "c1", null, 0, false, false);
        TimuTikuPagerActivity pager = start(TimuTikuPagerActivity.class, next(host));
        await(() -> pager.tipsView.getVisibility() == View.VISIBLE);
        assertFalse(pager.isDataLoaded());
        // Once the set is added, tapping the tips button reloads it, and both questions appear.
        choiceAndBlank("78");
        pager.tipsView.getButtonTextView().performClick();
        await(pager::isDataLoaded);
        assertEquals("/2", pager.totalNumText.getText().toString());
    }
}
