/*
 * Splits adapter positions into three kinds of row. Position 0 is the header, positions 1 to n are
 * the n questions of timuList, and position n + 1 is the footer, present only while the teacher
 * comment has text. The header and footer are views passed in already built and are never bound.
 * Only question cells get a number, a colour and a tap handler. setTimuList only replaces the
 * data, so refresh must be called after it for the grid to redraw.
 */
package core.module.app.business.timu.result.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.lib.app.timu.tiku.answer.sheet.adapter.AnswerSheetAdapter;

import com.xiao.peiyou.control.timu.tiku.pager.TimuTikuPagerActivity;
import com.xiao.peiyou.domain.timu.TimuList;
import com.xiao.peiyou.domain.timu.status.TimuStatusEntity;

/**
 * The answer result grid: the header, one numbered cell per question coloured by its result
 * (right, half right, wrong, blank or not yet corrected), and the teacher's letter as the footer
 * when there is one. A tap on a cell reviews the set from that question.
 */
public class TimuResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types from getItemViewType; onCreateViewHolder uses them to choose the given header,
     * the given footer, or a new answer sheet cell.
     */
    static final int TYPE_HEADER = 0;
    static final int TYPE_ITEM = 1;
    static final int TYPE_FOOTER = 2;

    public final Activity activity;
    public final int pageType;
    public final String assignmentId;
    public final String partId;
    public final String curriculumId;
    public final String lessonId;
    public final View header;
    public final View footer;
    public final int columns;
    public TimuList timuList;

    public TimuResultAdapter(Activity activity, int pageType, String assignmentId, String partId, String curriculumId, String lessonId, View header, View footer, int columns) {
        this.activity = activity;
        this.pageType = pageType;
        this.assignmentId = assignmentId;
        this.partId = partId;
        this.curriculumId = curriculumId;
        this.lessonId = lessonId;
        this.header = header;
        this.footer = footer;
        this.columns = columns;
    }

    public void setTimuList(TimuList timuList) {
        this.timuList = timuList;
    }

    /**
     * A null list, a null comment and empty content all count as no comment, which removes the
     * footer row from both getItemCount and isFooter.
     */
    public boolean hasTeacherComment() {
        return timuList != null && timuList.getTeacherComment() != null && !TextUtils.isEmpty(timuList.getTeacherComment().getContent());
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public int questionCount() {
        return timuList == null ? 0 : timuList.getTimuList().size();
    }

    public boolean isHeader(int position) {
        return position == 0;
    }

    /**
     * Example: with 3 questions and a comment the footer is position 4; without a comment no
     * position is a footer.
     */
    public boolean isFooter(int position) {
        return hasTeacherComment() && position == questionCount() + 1;
    }

    @Override
    public int getItemCount() {
        // Header, then questions, then an optional footer: 3 questions with a comment give 5 rows,
        // without one 4. A null list still gives the single header row.
        return 1 + questionCount() + (hasTeacherComment() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? TYPE_HEADER : isFooter(position) ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_HEADER) {
            view = header;
        } else if (viewType == TYPE_FOOTER) {
            view = footer;
        } else {
            view = AnswerSheetAdapter.newCell(activity);
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != TYPE_ITEM) {
            return;
        }
        // Skips past the header, so position 1 shows question index 0 and its label reads 1.
        final int index = position - 1;
        TimuStatusEntity status = timuList.getTimuList().get(index);
        TextView cell = (TextView) holder.itemView;
        cell.setText(String.valueOf(position));
        cell.setBackgroundColor(colorOf(status));
        // The index is captured on each bind, so a tap on a recycled cell opens the question the
        // cell shows now.
        cell.setOnClickListener(v -> TimuTikuPagerActivity.start(activity, pageType, assignmentId, partId, curriculumId, lessonId, index, false, true));
    }

    static int colorOf(TimuStatusEntity status) {
        // Uncorrected questions are checked first, so their right flag is ignored whatever it
        // holds.
        if (!status.isCorrected()) {
            return Color.parseColor("#BABAB5");
        }
        switch (status.getRightFlag()) {
            case TimuStatusEntity.ANSWER_RIGHT:
                return Color.parseColor("#43A047");
            case TimuStatusEntity.ANSWER_HALF_RIGHT:
                return Color.parseColor("#ECB348");
            case TimuStatusEntity.ANSWER_WRONG:
                return Color.parseColor("#E53935");
            // Any flag other than the three named cases ends up here.
            default:
                return Color.parseColor("#757575");
        }
    }
}
