/*
 * ListView adapter that shows a MyCurriculumList as one flat list. Positions below the opening
 * list's size map to opening courses; the rest map to closed ones, at position minus that size.
 * getView inflates or recycles a row, and its ViewHolder rebinds every field for the new position,
 * so each bind method must reset what the other one changed. Tapping a row opens the detail screen
 * for the "pySmallClass" type and shows an update prompt for any other type.
 */
package app.ui.curriculum;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.ImageLoader;
import app.util.DisplayUtils;
import core.lib.app.listener.click.ViewClickListener;
import app.util.DateUtils;
import app.util.ToastUtils;

import com.xiao.peiyou.R;
import com.xiao.peiyou.common.widget.imageview.round.RoundedImageView;
import com.xiao.peiyou.curriculum.detail.CurriculumDetailActivity;
import com.xiao.peiyou.domain.curriculum.MyCurriculum;
import com.xiao.peiyou.domain.curriculum.MyCurriculumList;
import com.xiao.peiyou.domain.user.Subject;

public class CurriculumAdapter extends BaseAdapter {

    private MyCurriculumList curriculumList;
    private ImageLoader imageLoader;

    public CurriculumAdapter(Activity context, MyCurriculumList list) {
        this.imageLoader = ImageLoader.with(context);
        this.curriculumList = list;
    }

    @Override
    public int getCount() {
        // A null list shows nothing, which also keeps getView and the holder's binds from being
        // called with no data.
        if (curriculumList == null) return 0;

        return curriculumList.getOpening().size()
                + curriculumList.getClosed().size();
    }

    @Override
    public Object getItem(int position) {
        // The item is just its position; rows read their data through the holder, not through
        // getItem.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // No recycled row: inflate one, find its views once and keep the holder as the view tag
        // for reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_curriculum_list,
                    parent, false);
            holder = new ViewHolder();
            holder.bindView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The position must be set before binding, because bindCurrent and the click listener both
        // read it.
        holder.setPosition(position);
        holder.bindCurrent();
        return convertView;
    }

    /**
     * Only swaps the reference; rows change once the caller calls notifyDataSetChanged.
     */
    public void setCurriculumList(MyCurriculumList list) {
        this.curriculumList = list;
    }

    /**
     * Inner, non-static class, so it can read the adapter's curriculumList, imageLoader and
     * getCount.
     */
    private class ViewHolder {
        private View rootView;

        private View contentLayout;

        private TextView nameText;
        private TextView progressText;
        private TextView stateText;
        private ImageView stateImage;
        private ImageView endImage;
        private ImageView subjectImage;

        private View bottomView;

        private int position;

        /**
         * Reads position at click time, so a recycled row opens whichever course it currently
         * shows.
         */
        private ViewClickListener clickListener = new ViewClickListener() {

            @Override
            public void onViewClick(View v) {
                if (v == contentLayout) {
                    int openSize = curriculumList.getOpening().size();
                    // Same mapping as bindCurrent: with 3 opening and 2 closed courses, position 4
                    // gives closed index 1.
                    MyCurriculum item = position < openSize ?
                            curriculumList.getOpening().get(position) :
                            curriculumList.getClosed().get(position - openSize);
                    if (item.getType().equals("pySmallClass")) {
                        CurriculumDetailActivity.start(getContext(), item.getId());
                    } else {
                        // Types other than "pySmallClass" get this update prompt instead of a
                        // detail screen.
                        ToastUtils.show(getContext(), "请更新到最新版客户端", null,0,1);
                    }
                }
            }
        };

        /**
         * Called once per inflated row; the listener set here stays with the row across recycling.
         */
        private void bindView(View parent) {
            this.rootView = parent;

            this.contentLayout = parent.findViewById(R.id.item_curriculum_layout);
            RoundedImageView bgImage = (RoundedImageView) parent
                    .findViewById(R.id.curriculum_bg_right_image);
            this.nameText = (TextView) parent.findViewById(R.id.curriculum_name_textview);
            this.progressText = (TextView) parent.findViewById(R.id.curriculum_progress_text);
            this.stateImage = (ImageView) parent.findViewById(R.id.state_imageview);
            this.stateText = (TextView) parent.findViewById(R.id.state_textview);
            this.endImage = (ImageView) parent.findViewById(R.id.curriculum_end_image);
            this.subjectImage = (ImageView) parent.findViewById(R.id.curriculum_subject_image_middle);

            contentLayout.setOnClickListener(clickListener);
        }

        public void setPosition(int pos) {
            this.position = pos;
        }

        public Context getContext() {
            return rootView.getContext();
        }

        public void bindCurrent() {
            int openSize = curriculumList.getOpening().size();
            int closedSize = curriculumList.getClosed().size();
            // Example: with 3 opening courses, position 2 binds opening item 2 and position 3
            // binds closed item 0.
            if (position < openSize) {
                bindOpenCurriculum(curriculumList.getOpening().get(position));
            } else {
                bindClosedCurriculum(curriculumList.getClosed().get(position - openSize));
            }

            // Only the last row gets 20 dp of bottom padding; the else branch clears padding that
            // a recycled row may carry from an earlier last position.
            if ((position == getCount() - 1)) {
                rootView.setPadding(0, 0, 0, DisplayUtils.dpToPx(getContext(), 20.0F));
            } else {
                rootView.setPadding(0, 0, 0, 0);
            }
        }

        public void bindOpenCurriculum(MyCurriculum curriculum) {
            Context context = getContext();
            Resources res = context.getResources();
            // Closed rows can hide the state text, so a recycled row must show it again here.
            stateText.setVisibility(View.VISIBLE);
            nameText.setText(curriculum.getName());
            Subject.setMyCurriculumSubjectImage(subjectImage, curriculum.getSubjectName(), false);

            int done = 0, total = 0;
            // Without progress data, done and total both stay 0 instead of failing.
            if (curriculum.getCurriculumInfo().getProgress() != null) {
                done = curriculum.getCurriculumInfo().getProgress().getDone();
                total = curriculum.getCurriculumInfo().getProgress().getTotal();
            }
            progressText.setText(res.getString(R.string.curriculum_progress, done, total));
            stateText.setTextColor(getContext().getResources().getColor(
                    R.color.text_content2));
            if (curriculum.getType().equals("pySmallClass")) {
                stateImage.setVisibility(View.GONE);
                imageLoader.clear(stateImage);
                // A next-lesson time of zero or less means none is scheduled.
                if (curriculum.getCurriculumInfo().getNextlessonat() <= 0) {
                    stateText.setText(R.string.curriculum_no_next_time);
                } else {
                    stateText.setText(res.getString(R.string.curriculum_next_time) + DateUtils.formatTime(context,
                            curriculum.getCurriculumInfo().getNextlessonat()));
                }
            } else {
                //其它类型的课程暂不支持
                stateImage.setVisibility(View.GONE);
                imageLoader.clear(stateImage);
                stateText.setText(R.string.curriculum_not_supported);
            }
            // Hide the end badge that a recycled closed row may have shown.
            endImage.setVisibility(View.GONE);
            if (bottomView != null) {
                bottomView.setVisibility(View.VISIBLE);
            }
        }

        public void bindClosedCurriculum(MyCurriculum curriculum) {

            Resources res = getContext().getResources();
            nameText.setText(curriculum.getName());

            // State text stays hidden for small-class courses and is shown again below only for
            // other types.
            stateText.setVisibility(View.GONE);
            stateImage.setVisibility(View.GONE);
            if (bottomView != null) {
                bottomView.setVisibility(View.GONE);
            }
            Subject.setMyCurriculumSubjectImage(subjectImage, curriculum.getSubjectName(), true);
            int done = 0, total = 0;
            if (curriculum.getCurriculumInfo().getProgress() != null) {
                done = curriculum.getCurriculumInfo().getProgress().getDone();
                total = curriculum.getCurriculumInfo().getProgress().getTotal();
            }
            progressText.setText(res.getString(R.string.curriculum_progress, done, total));

            stateText.setTextColor(getContext().getResources().getColor(
                    R.color.text_content2));
            stateImage.setVisibility(View.GONE);
            imageLoader.clear(stateImage);
            if (curriculum.getType().equals("pySmallClass")) {
                stateText.setText(R.string.curriculum_end_two_teacher_tips);
            } else {
                stateText.setVisibility(View.VISIBLE);
                stateText.setText(R.string.curriculum_not_supported);
            }
            // Only closed rows show the end badge; bindOpenCurriculum hides it again.
            endImage.setVisibility(View.VISIBLE);
        }
    }
}
