/*
 * Full-screen pager that previews a list of image paths and lets the user mark or unmark each one,
 * up to a maximum count. startForResult packs the paths, current selection, limit, start page and
 * empty-choice flag into the intent. onCreate reads them, applies any saved state, builds one
 * PictureFragment page per path and shows the start page. Each page change or toggle calls
 * refreshPage to update the counter, the finish button and the toggle icon. Leaving returns the
 * selection list as the result, with RESULT_OK only from the finish button. Tapping a picture
 * hides or shows the title bar and footer.
 */
package com.xiao.peiyou.control.imageselector.preview;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.util.ToastUtils;
import app.util.ViewFader;

import app.util.DisplayUtils;

import com.xiao.peiyou.R;
import com.xiao.peiyou.common.activity.BaseActivity;
import com.xiao.peiyou.common.widget.viewpager.ExtendedViewPager;

import java.util.ArrayList;

public class PreviewActivity extends BaseActivity implements View.OnClickListener, PictureFragment.OnImageClickListener {

    /**
     * Key shared by the launch intent, the saved instance state and the result intent.
     */
    public static final String KEY_SELECTED_LIST = "select_list";

    public View titleBarLayout;
    public View titleBackLayout;
    public TextView titleText;
    public ImageView toggleImage;
    public View footerLayout;
    public TextView finishText;

    public ExtendedViewPager viewPager;

    public ArrayList<String> pathList = new ArrayList<>();
    public ArrayList<String> selectedList = new ArrayList<>();
    /**
     * Zero or below means no limit; defaults to 20 when the intent omits it.
     */
    public int maxCount;
    public int initPos;
    /**
     * When true, the finish button stays enabled even with nothing selected.
     */
    public boolean canEmptyChoice;

    public PreviewActivity() { }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_preview;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        // Must follow readIntentExtras so that, after re-creation, saved values override the
        // intent's selection and start page.
        restoreSavedState(savedInstanceState);

        viewPager = (ExtendedViewPager) findViewById(R.id.viewpager);
        titleBarLayout = findViewById(R.id.title_bar_layout);
        titleBackLayout = findViewById(R.id.title_back_layout);
        titleText = (TextView) findViewById(R.id.title_title_text);
        toggleImage = (ImageView) findViewById(R.id.toggle_imageview);
        footerLayout = findViewById(R.id.footer_layout);
        finishText = (TextView) findViewById(R.id.finish_textview);

        bindListeners();
        // Layout may extend under the system bars; the paddings below keep the title bar and
        // footer clear of the status and navigation bars.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        if(DisplayUtils.getNavigationBarHeight(this) > 0) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
        int statusBarHeight = DisplayUtils.getStatusBarHeight(this);
        int navigationBarHeight = DisplayUtils.getNavigationBarHeight(this);
        titleBarLayout.setPadding(0, statusBarHeight, 0, 0);
        footerLayout.setPadding(0, 0, 0, navigationBarHeight);

        PreviewPagerAdapter adapter = new PreviewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(initPos, false);
        // Called directly because setCurrentItem fires no page-selected event when the page does
        // not change, as with initPos 0.
        refreshPage(initPos);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(KEY_SELECTED_LIST, selectedList);
        // Saves the visible page under init_pos so a re-created activity reopens on it.
        outState.putInt("init_pos", viewPager.getCurrentItem());
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.big_picture_out);
    }

    @Override
    public String getPageTag() {
        return "PreviewActivity";
    }

    @Override
    public void onBackPressed() {
        // Back leaves with RESULT_CANCELED but still hands back the current selection.
        finishWithResult(false);
    }

    public final void readIntentExtras() {
        Intent intent = getIntent();
        pathList = intent.getStringArrayListExtra("path_list");
        selectedList = intent.getStringArrayListExtra(KEY_SELECTED_LIST);
        maxCount = intent.getIntExtra("max_count", 20);
        initPos = intent.getIntExtra("init_pos", 0);
        canEmptyChoice = intent.getBooleanExtra("can_empty_choice", false);

        // Missing lists are replaced by empty ones so later size and indexOf calls have a list to
        // work on.
        if (pathList == null) {
            pathList = new ArrayList<>();
        }
        if (selectedList == null) {
            selectedList = new ArrayList<>();
        }
    }

    private void restoreSavedState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            selectedList = savedInstanceState.getStringArrayList(KEY_SELECTED_LIST);
            initPos = savedInstanceState.getInt("init_pos", 0);
        }
    }

    public final void bindListeners() {
        titleBackLayout.setOnClickListener(this);
        toggleImage.setOnClickListener(this);
        finishText.setOnClickListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                refreshPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });
    }

    public final void refreshPage(int position) {
        // Shows a one-based counter: position 2 of 10 paths gives "3/10".
        String title = (position + 1) + "/" + pathList.size();
        titleText.setText(title);

        int selected = selectedList.size();
        finishText.setText(String.format(getString(R.string.album_finish), selected));
        if(canEmptyChoice){
            finishText.setEnabled(true);
        }else{
            // Without canEmptyChoice the finish button is disabled while nothing is selected.
            finishText.setEnabled(selected > 0);
        }

        String path = pathList.get(position);
        if (selectedList.indexOf(path) < 0) {
            toggleImage.setImageResource(R.drawable.album_toggle);
        } else {
            toggleImage.setImageResource(R.drawable.album_toggle_s);
        }
    }

    public final void finishWithResult(boolean success) {
        Intent intent = new Intent();
        // The selection is attached whether the result is OK or cancelled, so the caller receives
        // toggles made here either way.
        intent.putExtra(KEY_SELECTED_LIST, selectedList);
        if (success) {
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_CANCELED, intent);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v == titleBackLayout) {
            finishWithResult(false);
        } else if (v == finishText) {
            finishWithResult(true);
        } else if (v == toggleImage) {
            String path = pathList.get(viewPager.getCurrentItem());
            if (selectedList.indexOf(path) < 0) {
                // Only adding is limited: with maxCount 3 and three paths already selected, a
                // fourth is refused with a toast, while removing is always allowed.
                if (maxCount > 0 && selectedList.size() >= maxCount) {
                    ToastUtils.show(this, getString(R.string.album_select_max_count_tips, maxCount), null, 0, 1);
                    return;
                }
                selectedList.add(path);
            } else {
                // Removes the first equal path string.
                selectedList.remove(path);
            }
            refreshPage(viewPager.getCurrentItem());
        }
    }

    @Override
    public void onImageClick(boolean loadFailed) {
        // The title bar's visibility decides the direction: if visible, switch to immersive full
        // screen and fade the bars out; otherwise restore the bars.
        if (titleBarLayout.getVisibility() == View.VISIBLE) {
            // 让背景内容能够覆盖到 status bar 和 navigation bar
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if(DisplayUtils.getNavigationBarHeight(this) > 0) {
                // System UI flags are changed only when the device reports a navigation bar.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
            }
            ViewFader.fadeOut(this, titleBarLayout);
            ViewFader.fadeOut(this, footerLayout);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Re-adds the no-limits layout flag set in onCreate so content keeps drawing under the
            // system bars.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            if(DisplayUtils.getNavigationBarHeight(this) > 0) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
            ViewFader.fadeIn(this, titleBarLayout);
            ViewFader.fadeIn(this, footerLayout);
        }
    }

    public static void startForResult(Activity activity, int requestCode,
                                      ArrayList<String> pathList, ArrayList<String> selectList, int maxCount, int initPos, boolean canEmptyChoice) {
        Intent intent = new Intent(activity, PreviewActivity.class);
        intent.putExtra("path_list", pathList);
        intent.putExtra(KEY_SELECTED_LIST, selectList);
        intent.putExtra("max_count", maxCount);
        intent.putExtra("init_pos", initPos);
        intent.putExtra("can_empty_choice", canEmptyChoice);
        activity.startActivityForResult(intent, requestCode);
        // Pairs with the exit animation in finish.
        activity.overridePendingTransition(R.anim.big_picture_in, 0);
    }

    public class PreviewPagerAdapter extends FragmentStatePagerAdapter {
        public PreviewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // page count
        @Override
        public int getCount() {
            return pathList == null ? 0 : pathList.size();
        }

        // page fragment for a position
        @Override
        public Fragment getItem(int position) {
            // Every page is a local, non-fromTimu PictureFragment, so it loads without the disk
            // cache and uses the _b icon set.
            return PictureFragment.newInstance(pathList.get(position), false, true);
        }

        // item position; always re-create pages
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }

    }

}
