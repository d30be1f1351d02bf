package com.xiao.peiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.event.EventBus;
import app.model.Triple;
import app.res.id.ViewIds;

import com.xiao.peiyou.common.widget.pulltorefresh.XListView;
import com.xiao.peiyou.control.user.LoginActivity;
import com.xiao.peiyou.control.webreport.PYReportWebActivity;
import com.xiao.peiyou.curriculum.course_list.CourseListActivity;
import com.xiao.peiyou.curriculum.detail.CurriculumDetailActivity;
import com.xiao.peiyou.curriculum.report_list.CurriculumReportActivity;
import com.xiao.peiyou.curriculum.report_list.CurriculumReportFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StandInServer;

public class CurriculumTest extends AppTest {
    /**
     * In seconds, because lesson times are epoch seconds: 24 * 3600 = 86400.
     */
    private static final long DAY = 24 * 3600;

    /** A signed-in student with a maths class: two lessons past (one report done, one not published) and one to come. */
    private static StandInServer.Curriculum mathsClass(String phone) {
        StandInServer.Account account = signIn(phone);
        StandInServer.Curriculum maths = server.addCurriculum(account.currentStudentId, "数学提高班", "数学");
        // Milliseconds to seconds, to match DAY.
        long now = System.currentTimeMillis() / 1000;
        server.addLesson(maths, now - 8 * DAY, 3, true);
        server.addLesson(maths, now - DAY, 1, false);
        server.addLesson(maths, now + DAY, 1, false);
        return maths;
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    @Test
    public void learnTabListsCurriculaAndUnreadReportsUntilRead() {
        StandInServer.Curriculum maths = mathsClass("13500000001");
        server.addCurriculum(server.accounts.get("13500000001").currentStudentId, "编程班", "信息").type = "onlineClass";
        MainActivity main = start(MainActivity.class, intent(MainActivity.class));
        ListView list = main.learningFragment.requireView().findViewById(ViewIds.mListView);
        await(() -> list.getAdapter().getCount() == 3);
        // A curriculum of a type this version does not know asks for an update.
        list.getAdapter().getView(2, null, list).findViewById(R.id.item_curriculum_layout).performClick();
        assertEquals("请更新到最新版客户端", toast());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("数学提高班", ((TextView) row.findViewById(R.id.curriculum_name_textview)).getText().toString());
        // Two of the three lessons lie in the past.
        assertEquals("已上2/3讲", ((TextView) row.findViewById(R.id.curriculum_progress_text)).getText().toString());
        TextView reports = main.learningFragment.requireView().findViewById(R.id.feed_item_textview);
        // Only the first lesson has a published report, and it is unread.
        await(() -> reports.getText().toString().contains("1 份未查看"));
        // Opening the report updates the tab's count without reopening the tab.
        start(PYReportWebActivity.class, intent(PYReportWebActivity.class).putExtra("reportId", maths.lessons.get(0).report.id));
        await(() -> reports.getText().toString().equals("暂无未读的报告"));

        row.findViewById(R.id.item_curriculum_layout).performClick();
        Intent detail = next(main);
        assertEquals(CurriculumDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(maths.id, detail.getStringExtra("curriculum_id"));
    }

    @Test
    public void detailShowsClassAndOpensReports() {
        StandInServer.Curriculum maths = mathsClass("13500000002");
        CurriculumDetailActivity page = start(CurriculumDetailActivity.class, intent(CurriculumDetailActivity.class)
                .putExtra("curriculum_id", maths.id));
        TextView teacher = page.findViewById(R.id.left_teacher_name);
        // A non-empty teacher name means the detail reply has arrived.
        await(() -> teacher.getText().length() > 0);
        assertEquals("授课老师：王老师", teacher.getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.next_remind_layout).getVisibility());
        // After four seconds the panel has closed by itself.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        assertEquals(CurriculumDetailActivity.CLOSE, page.panelState);

        RecyclerView features = page.findViewById(R.id.daily_task_title_recycler_view);
        // The first tile is bound by hand instead of being looked up among laid-out children.
        RecyclerView.ViewHolder tile = features.getAdapter().createViewHolder(features, 0);
        features.getAdapter().bindViewHolder(tile, 0);
        tile.itemView.performClick();
        Intent reports = next(page);
        assertEquals(CourseListActivity.class.getName(), reports.getComponent().getClassName());
        assertEquals(maths.id, reports.getStringExtra("classId"));
    }

    @Test
    public void signedOutDetailAsksForLogin() {
        CurriculumDetailActivity page = start(CurriculumDetailActivity.class, intent(CurriculumDetailActivity.class)
                .putExtra("curriculum_id", "c1"));
        TextView button = page.findViewById(R.id.tips_button);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.not_login_button_tips), button.getText().toString());
        button.performClick();
        assertEquals(LoginActivity.class.getName(), next(page).getComponent().getClassName());
    }

    @Test
    public void lessonReportsOpenOnlyWhenPublished() {
        StandInServer.Curriculum maths = mathsClass("13500000003");
        CourseListActivity page = start(CourseListActivity.class, intent(CourseListActivity.class)
                .putExtra("classId", maths.id).putExtra("curriculumName", maths.name));
        RecyclerView lessons = page.findViewById(R.id.recyclerView);
        // One row per lesson.
        await(() -> lessons.getAdapter() != null && lessons.getAdapter().getItemCount() == 3);
        RecyclerView.ViewHolder second = lessons.getAdapter().createViewHolder(lessons, 0);
        lessons.getAdapter().bindViewHolder(second, 1);
        // A lesson not yet open shows its name and the lock, not the done mark.
        assertTrue(shownIn(second.itemView, ViewIds.mCourseNameTextView));
        assertTrue(shownIn(second.itemView, ViewIds.mLockImageView));
        assertFalse(shownIn(second.itemView, ViewIds.mDoneImageView));
        // The second lesson has no report yet, so the click only shows a toast.
        second.itemView.performClick();
        assertEquals("暂未发布", toast());
        RecyclerView.ViewHolder first = lessons.getAdapter().createViewHolder(lessons, 0);
        lessons.getAdapter().bindViewHolder(first, 0);
        assertTrue(shownIn(first.itemView, ViewIds.mDoneImageView));
        first.itemView.performClick();
        Intent report = next(page);
        assertEquals(PYReportWebActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(maths.lessons.get(0).report.id, report.getStringExtra("reportId"));
    }

    /**
     * Checks the view and every ancestor below the row; any non-visible one hides it. The id must
     * exist inside the row, or the walk reaches null and throws.
     */
    private static boolean shownIn(View row, int id) {
        for (View view = row.findViewById(id); view != row; view = (View) view.getParent()) {
            if (view.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void openingReportMarksItRead() {
        StandInServer.Curriculum maths = mathsClass("13500000004");
        List<Triple> reloads = new ArrayList<>();
        // Collects the reload events the report screen posts.
        EventBus.getInstance().ofType(Triple.class).subscribe(reloads::add);
        PYReportWebActivity page = start(PYReportWebActivity.class, intent(PYReportWebActivity.class)
                .putExtra("curriculumName", maths.name).putExtra("lessonNo", 1)
                .putExtra("reportId", maths.lessons.get(0).report.id));
        // The title is the class name followed by the lesson number.
        assertEquals("数学提高班第1讲", ((TextView) page.findViewById(R.id.mTitle)).getText().toString());
        // Exactly one reload is posted once the report is marked read.
        await(() -> reloads.size() == 1);
        assertTrue(maths.lessons.get(0).report.read);
    }

    @Test
    public void reportInboxPagesToTheEndAndShowsEmptyPage() {
        StandInServer.Account account = signIn("13500000005");
        StandInServer.Curriculum english = server.addCurriculum(account.currentStudentId, "英语班", "英语");
        // 25 lessons a day apart, all long past, each with a published report.
        for (int i = 0; i < 25; i++) {
            server.addLesson(english, 1_000_000 + i * DAY, 3, true);
        }
        CurriculumReportActivity page = start(CurriculumReportActivity.class, intent(CurriculumReportActivity.class)
                .putExtra("isHasUndo", true));
        shadowOf(Looper.getMainLooper()).idle();
        List<androidx.fragment.app.Fragment> pages = page.getSupportFragmentManager().getFragments();
        XListView unread = pages.get(0).requireView().findViewById(R.id.mXListView);
        // The first page holds 20 reports. Loading more brings the other 5, and a short page turns
        // loading off.
        await(() -> unread.getDataSize() == 20);
        ((CurriculumReportFragment) pages.get(0)).onLoadMore();
        await(() -> unread.getDataSize() == 25);
        assertTrue(!unread.pullLoadEnable);

        // Every report is unread, so the watched tab is empty.
        View watchedEmpty = pages.get(1).requireView().findViewById(R.id.mCommonTipsView);
        await(() -> watchedEmpty.getVisibility() == View.VISIBLE);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.curriculum_report_watched_empty_text),
                ((TextView) watchedEmpty.findViewById(R.id.tips_text1)).getText().toString());
    }
}
