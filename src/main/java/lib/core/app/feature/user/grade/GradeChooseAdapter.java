/*
 * Flattens the groups into a single list of rows, each group's name followed by its grades, and
 * binds every row with the same item layout. The class of each row decides whether it is shown as
 * a tappable grade or a plain title. A grade is marked selected when its id equals the id given to
 * the constructor, and a tap passes that Grade to the listener. The rows are set once, at
 * construction.
 */
package lib.core.app.feature.user.grade;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xiao.peiyou.R;
import com.xiao.peiyou.control.user.grade.GradeGroupBean;
import com.xiao.peiyou.domain.user.Grade;

import java.util.ArrayList;
import java.util.List;

/**
 * Grade groups, each a title row followed by its grades; the given grade is marked selected.
 */
public class GradeChooseAdapter extends RecyclerView.Adapter<GradeChooseAdapter.RowHolder> {

    public interface OnGradeSelectedListener {
        void onGradeSelected(Grade grade);
    }

    /** Each row is a group title (String) or a grade. */
    private final List<Object> rows = new ArrayList<>();
    private final String selectedGradeId;
    private final OnGradeSelectedListener listener;

    public GradeChooseAdapter(List<GradeGroupBean> groups, String selectedGradeId, OnGradeSelectedListener listener) {
        // Example: group A with two grades and group B with one give five rows: A, its two grades,
        // B, then its grade.
        for (GradeGroupBean group : groups) {
            rows.add(group.getName());
            rows.addAll(group.getGrades());
        }
        this.selectedGradeId = selectedGradeId;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grade_choose, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        Object row = rows.get(position);
        if (row instanceof Grade) {
            Grade grade = (Grade) row;
            holder.textView.setText(grade.getName());
            // equals is called on the grade's id, so a null selectedGradeId marks no grade.
            holder.textView.setSelected(grade.getId().equals(selectedGradeId));
            holder.itemView.setOnClickListener(v -> listener.onGradeSelected(grade));
        } else {
            holder.textView.setText((String) row);
            holder.textView.setSelected(false);
            // Title rows reset the selection and the click listener because holders are recycled;
            // otherwise a title could keep the mark and tap of a grade shown in that holder
            // before.
            holder.itemView.setOnClickListener(null);
        }
    }

    public static class RowHolder extends RecyclerView.ViewHolder {
        public final TextView textView;

        public RowHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textview);
        }
    }
}
