/*
 * Full-screen pager over a list of image addresses with a "current/total" title. start passes the
 * list and a starting index. onCreate gives each page a PictureFragment and keeps the title in
 * step with the selected page, and any image tap ends the screen through onImageClick.
 */
package com.xiao.peiyou.control.other;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.xiao.peiyou.R;
import com.xiao.peiyou.common.activity.BaseActivity;
import com.xiao.peiyou.common.widget.viewpager.ExtendedViewPager;
import com.xiao.peiyou.control.imageselector.preview.PictureFragment;

import java.util.ArrayList;

/**
 * Pages through a question's images by address, starting at the one tapped; tapping an image
 * closes the viewer.
 */
public class TimuImagesPreviewActivity extends BaseActivity implements PictureFragment.OnImageClickListener {
    public ArrayList<String> urls;

    public static void start(Context context, ArrayList<String> urls, int position) {
        Intent intent = new Intent(context, TimuImagesPreviewActivity.class);
        intent.putStringArrayListExtra("urls", urls);
        intent.putExtra("position", position);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_timu_images_preview;
    }

    @Override
    public String getPageTag() {
        return "TimuImagesPreviewActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        urls = getIntent().getStringArrayListExtra("urls");
        TextView title = findViewById(R.id.title_title_text);
        ExtendedViewPager pager = findViewById(R.id.viewpager);
        // The state adapter creates each PictureFragment only when its page is needed and can drop
        // distant ones, keeping their saved state instead of every page.
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public Fragment getItem(int position) {
                return PictureFragment.newInstance(urls.get(position), true, false);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // One-based display, e.g. position 2 of 5 shows "3/5".
                title.setText((position + 1) + "/" + urls.size());
            }
        });
        int position = getIntent().getIntExtra("position", 0);
        pager.setCurrentItem(position);
        // The listener fires only on a page change, so a start at position 0 would get no title
        // without this line.
        title.setText((position + 1) + "/" + urls.size());
    }

    @Override
    public void onImageClick(boolean loadFailed) {
        // loadFailed is ignored, so a failed image closes the viewer too.
        finish();
    }
}
