/*
 * Single-choice list adapter for picking one student, where each row shows avatar, name, grade and
 * a selection mark. The host calls setSelectedPosition on a row tap, which redraws the rows so
 * only that one is marked, and later reads the choice with getSelectedStudent. Row views are
 * recycled, with their child views cached in a holder stored in the view's tag.
 */
package app.ui.student;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.ImageLoader;

import com.xiao.peiyou.R;
import com.xiao.peiyou.domain.user.Student;

import java.util.ArrayList;

public class StudentAdapter extends BaseAdapter {
    public ArrayList<Student> students;
    /**
     * -1 means no student is selected.
     */
    public int selectedPosition = -1;

    public StudentAdapter(Context context, ArrayList<Student> students) {
        this.students = students;
        // A null list becomes empty, so getCount returns 0 instead of failing.
        if (this.students == null) {
            this.students = new ArrayList<>();
        }
        this.selectedPosition = -1;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return students.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StudentViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.login_item_choose_student, parent, false);
            viewHolder = new StudentViewHolder();
            viewHolder.initViews(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (StudentViewHolder) convertView.getTag();
        }

        // Selection is computed on each bind, so a recycled row is re-marked for its new position.
        viewHolder.bindData(parent.getContext(), students.get(position), selectedPosition == position);
        return convertView;
    }

    public Student getSelectedStudent() {
        // Guards both the -1 default and a position past the end, e.g. position 3 with two
        // students, returning null in either case.
        if (selectedPosition >= 0 && selectedPosition < students.size()) {
            return students.get(selectedPosition);
        }
        return null;
    }

    public class StudentViewHolder {
        public ImageView avatar;
        public TextView nameView;
        public TextView gradeView;
        public ImageView selectView;

        public StudentViewHolder() {
        }

        public void initViews(View convertView) {
            avatar = convertView.findViewById(R.id.avatarImage);
            nameView = convertView.findViewById(R.id.nameTextView);
            gradeView = convertView.findViewById(R.id.gradeTextView);
            selectView = convertView.findViewById(R.id.selectImageView);
        }

        public void bindData(Context context, Student student, boolean selected) {

            ImageLoader.with(context).load(student.getPortraitUrl(), context.getResources().getDimensionPixelSize(R.dimen.image_size_avatar), avatar, ImageLoader.AVATAR_OPTIONS);
            nameView.setText(student.getName());

            // A missing grade or an empty grade name shows placeholder text in light grey
            // (#CCCCCC); otherwise the name appears in darker grey (#919191).
            if (student.getGrade() == null || TextUtils.isEmpty(student.getGrade().getName())) {
                gradeView.setText("未填写年级");
                gradeView.setTextColor(Color.parseColor("#CCCCCC"));
            } else {
                gradeView.setText(student.getGrade().getName());
                gradeView.setTextColor(Color.parseColor("#919191"));
            }
            selectView.setSelected(selected);
        }
    }
}
