/*
 * Multi-choice list adapter for picking students to bind: students already in a relation are shown
 * greyed out, pre-checked and locked, and the others toggle on tap. Check states live in one
 * boolean array parallel to the student list, written by the row click listeners and read by
 * getSelectedIds. The host reads getSelectedIds for the newly chosen students and allBound to
 * learn whether anything is left to choose.
 */
package app.ui.studentselect;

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
import app.util.ToastUtils;

import com.xiao.peiyou.R;
import com.xiao.peiyou.domain.user.Student;

import java.util.ArrayList;

public class StudentSelectAdapter extends BaseAdapter {
    public ArrayList<Student> students;
    public boolean[] selected;  //初始化默认值为亲子关系都为true(已绑定）、新创建的学生为false（未选中）

    public StudentSelectAdapter(Context context, ArrayList<Student> students) {
        this.students = students;
        // The array is sized once here, so the list must be non-null and must not change size
        // afterwards, or positions and flags no longer line up.
        selected = new boolean[this.students.size()];
        for (int i = 0; i < selected.length; i++) {
            if (this.students.get(i).isRelation()) {
                selected[i] = true;
            } else {
                selected[i] = false;
            }
        }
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
        StudentSelectViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.login_bind_student_select_item, parent, false);
            viewHolder = new StudentSelectViewHolder();
            viewHolder.initViews(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (StudentSelectViewHolder) convertView.getTag();
        }
        viewHolder.bindData(parent.getContext(), position);
        return convertView;
    }

    public ArrayList<String> getSelectedIds() {
        ArrayList<String> strings = new ArrayList<>();
        for (int i = 0; i < selected.length; i++) {
            // Already related students stay checked but are excluded; e.g. related A, chosen B and
            // unchosen C give flags true, true, false and return only B's id.
            if (selected[i] && !students.get(i).isRelation()) {
                strings.add(students.get(i).getId());
            }
        }
        return strings;
    }

    public boolean allBound(){
        // True only when every student is related; an empty list also gives true.
        for(Student student:students){
            if(!student.isRelation()){
                return false;
            }
        }
        return true;
    }

    public class StudentSelectViewHolder {
        public View avatarMask;
        public ImageView avatar;
        public TextView nameView;
        public TextView gradeView;
        public ImageView checkView;
        /**
         * Rewritten by each bindData, so the listener attached once to a recycled row acts on the
         * row it currently shows.
         */
        public int position;

        public StudentSelectViewHolder() {
        }

        public void initViews(View convertView) {
            avatar = convertView.findViewById(R.id.avatarImage);
            avatarMask = convertView.findViewById(R.id.avatarMask);
            nameView = convertView.findViewById(R.id.nameTextView);
            gradeView = convertView.findViewById(R.id.gradeTextView);
            checkView = convertView.findViewById(R.id.selectImageView);
            convertView.setOnClickListener(clickListener);
        }

        public View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a related student only shows a toast; its flag is never changed.
                if (students.get(position).isRelation()) {
                    ToastUtils.show(v.getContext(), R.string.login_bind_tips_already_bind, null, 1, 1);
                } else {
                    // Flips the shared flag and updates just this row's check view, without a full
                    // notifyDataSetChanged.
                    selected[position] = !selected[position];
                    checkView.setSelected(selected[position]);
                }
            }
        };

        public void bindData(Context context, int position) {
            this.position = position;
            Student student = students.get(this.position);
            // Related rows get the avatar mask, a grey name and a disabled check view; the else
            // branch restores all three because the row may be recycled from a related student.
            if (student.isRelation()) {
                avatarMask.setVisibility(View.VISIBLE);
                nameView.setTextColor(Color.parseColor("#919191"));
                checkView.setEnabled(false);
            } else {
                avatarMask.setVisibility(View.GONE);
                nameView.setTextColor(Color.parseColor("#373737"));
                checkView.setEnabled(true);
            }
            ImageLoader.with(context).load(student.getPortraitUrl(), context.getResources().getDimensionPixelSize(R.dimen.image_size_avatar), avatar, ImageLoader.AVATAR_OPTIONS);
            nameView.setText(student.getName());

            if (student.getGrade() == null || TextUtils.isEmpty(student.getGrade().getName())) {
                gradeView.setText("未填写年级");
                gradeView.setTextColor(Color.parseColor("#CCCCCC"));
            } else {
                gradeView.setText(student.getGrade().getName());
                gradeView.setTextColor(Color.parseColor("#919191"));
            }
            // Reads the flag array rather than the relation, so a toggled choice survives
            // scrolling the row off and back.
            checkView.setSelected(selected[this.position]);
        }
    }
}
