/*
 * A RecyclerView adapter that flattens a list of question groups into one run of numbered cells.
 * setData stores the groups and recomputes submitAllowed through refreshStatus, and canSubmit
 * reports it. getItemCount sums the group sizes, and onBindViewHolder maps a flat position back to
 * a group and an index within it, which the cell's click passes to the listener.
 */
package core.lib.app.timu.tiku.answer.sheet.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.DisplayUtils;
import base.app.main.module.timu.pager.answer.model.AnswerItem;

import com.xiao.peiyou.control.timu.tiku.pager.doing.TimuTikuAnswerSheetView;

import java.util.ArrayList;

/**
 * The answer sheet: one numbered cell per question and sub-question, in columns, coloured by
 * whether it is answered, its images upload, or an upload failed; a tap selects the question.
 */
public class AnswerSheetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int COLOR_ANSWERED = Color.parseColor("#FF6A2B");
    public static final int COLOR_UNANSWERED = Color.parseColor("#BBBBBB");
    public static final int COLOR_FAILED = Color.parseColor("#E53935");

    public final Context context;
    public final int columns;
    public ArrayList<ArrayList<AnswerItem>> data;
    public TimuTikuAnswerSheetView.AnswerSheetListener listener;
    /**
     * Cached by refreshStatus. It goes stale if items change without a call to refreshStatus or
     * setData.
     */
    public boolean submitAllowed;

    public AnswerSheetAdapter(Context context, int columns) {
        this.context = context;
        this.columns = columns;
    }

    public void setListener(TimuTikuAnswerSheetView.AnswerSheetListener listener) {
        this.listener = listener;
    }

    public void setData(ArrayList<ArrayList<AnswerItem>> data) {
        this.data = data;
        refreshStatus();
    }

    public ArrayList<ArrayList<AnswerItem>> getData() {
        return data;
    }

    /**
     * The set can be submitted once every question is answered and no image is uploading or
     * failed to upload.
     */
    public void refreshStatus() {
        // Null data cannot be submitted. An empty group list, or groups with no items, can be.
        submitAllowed = data != null;
        if (data != null) {
            for (ArrayList<AnswerItem> group : data) {
                for (AnswerItem item : group) {
                    // Any one blocking item is enough. The loop does not stop early, but the
                    // result is the same.
                    if (item.isUnanswered() || item.isUploading() || item.isUploadFailed()) {
                        submitAllowed = false;
                    }
                }
            }
        }
    }

    public boolean canSubmit() {
        return submitAllowed;
    }

    @Override
    public int getItemCount() {
        // The total number of cells across all groups. For example, groups of 3 and 2 give 5.
        int count = 0;
        if (data != null) {
            for (ArrayList<AnswerItem> group : data) {
                count += group.size();
            }
        }
        return count;
    }

    /**
     * A 40dp square grid cell for a question's number, white on the colour of its state.
     */
    public static TextView newCell(Context context) {
        TextView cell = new TextView(context);
        int size = DisplayUtils.dpToPx(context, 40);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        // An 8dp margin on each side, so neighbouring cells sit 16dp apart.
        int margin = DisplayUtils.dpToPx(context, 8);
        params.setMargins(margin, margin, margin, margin);
        cell.setLayoutParams(params);
        cell.setGravity(Gravity.CENTER);
        cell.setTextColor(Color.WHITE);
        return cell;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every cell is the same plain TextView, so an anonymous ViewHolder with no fields is
        // enough.
        return new RecyclerView.ViewHolder(newCell(context)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int group = 0;
        int index = position;
        // Subtracts each group's size until the position falls inside a group. With groups of 3
        // and 2 and position 4: since 4 >= 3, the index becomes 1 in group 1.
        while (index >= data.get(group).size()) {
            index -= data.get(group).size();
            group++;
        }
        AnswerItem item = data.get(group).get(index);
        TextView cell = (TextView) holder.itemView;
        // Numbers run on across groups from 1, so the label comes from the flat position, not the
        // index within the group. In the example above the cell reads 5.
        cell.setText(String.valueOf(position + 1));
        // A failed upload outranks unanswered, which outranks answered. An answered item that is
        // still uploading shows the answered colour.
        cell.setBackgroundColor(item.isUploadFailed() ? COLOR_FAILED : item.isUnanswered() ? COLOR_UNANSWERED : COLOR_ANSWERED);
        // Copied into final locals for the lambda. The listener gets the group and the index, not
        // the flat position.
        final int selectedGroup = group;
        final int selectedIndex = index;
        cell.setOnClickListener(v -> {
            // Taps before setListener do nothing.
            if (listener != null) {
                listener.onQuestionSelected(selectedGroup, selectedIndex);
            }
        });
    }
}
