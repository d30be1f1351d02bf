/*
 * Base for fragments that show one sub-question, chosen by a pair of big and small positions, in a
 * doing or a done form picked by the factory methods. Unlike the no-sub base, its arguments carry
 * no question status, only the page type and the two positions. initData reads these and computes
 * the 20dp padding, and initializeViews binds the shared views. Teardown releases the WebView in
 * onDestroyView and drops the reference in onDestroy.
 */
package com.xiao.peiyou.control.timu.tiku.pager.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.util.DisplayUtils;
import app.util.Logger;

import com.xiao.peiyou.R;
import com.xiao.peiyou.common.view.fragment.CommonFragment;
import com.xiao.peiyou.control.timu.BaseWebView;
import com.xiao.peiyou.control.timu.tiku.pager.doing.TimuTikuDoingSubSubFragment;
import com.xiao.peiyou.control.timu.tiku.pager.done.TimuTikuDoneSubSubFragment;
import com.xiao.peiyou.domain.timu.info.sub.SubQuestionEntity;
import com.xiao.peiyou.domain.timu.status.TimuStatusEntity;

public abstract class TimuTikuCommonSubSubFragment extends CommonFragment {


    /**
     * Index of the parent question; smallPosition indexes a sub-question within it. Logs show the
     * pair as big_small, for example 2_0.
     */
    public int bigPosition;
    public int smallPosition;

    public TimuStatusEntity timuStatus;
    public SubQuestionEntity subQuestion;

    public View stateLayout;
    public ImageView answerImage;
    public View videoLayout;
    public ScrollView scrollView;
    public LinearLayout contentLayout;
    public View takePhotoLayout;
    public TextView takePhotoTextView;


    //20dp的边距
    public int paddingPx;

    //webView
    public BaseWebView webView;
    public String questionUrl;


    /**
     * Both factories write the same keys and differ only in the subclass and the isDoing flag;
     * initData reads them back.
     */
    public static TimuTikuDoingSubSubFragment newDoingInstance(int timuPageType, int bigPosition, int smallPosition) {
        TimuTikuDoingSubSubFragment fragment = new TimuTikuDoingSubSubFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pageType", timuPageType);
        bundle.putInt("bigPosition", bigPosition);
        bundle.putInt("smallPosition", smallPosition);
        bundle.putBoolean("isDoing", true);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static TimuTikuDoneSubSubFragment newDoneInstance(int timuPageType, int bigPosition, int smallPosition) {
        TimuTikuDoneSubSubFragment fragment = new TimuTikuDoneSubSubFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pageType", timuPageType);
        bundle.putInt("bigPosition", bigPosition);
        bundle.putInt("smallPosition", smallPosition);
        bundle.putBoolean("isDoing", false);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // Each key is read with the same name the factories wrote; a missing int reads as 0.
        timuPageType = arguments.getInt("pageType");
        bigPosition = arguments.getInt("bigPosition");
        smallPosition = arguments.getInt("smallPosition");
        boolean isDoing = arguments.getBoolean("isDoing");

        //20dp的边距设置
        paddingPx = DisplayUtils.dpToPx(getContext(), 20.0F);

        Logger.debugIfEnabled(getLogTag(), "onCreate " + bigPosition + "_" + smallPosition);
    }

    @Override
    public void initializeViews() {
        View contentView = getView();
        stateLayout = contentView.findViewById(R.id.state_layout);
        answerImage = (ImageView) contentView.findViewById(R.id.state_answer_image);
        videoLayout = contentView.findViewById(R.id.state_video_layout);
        scrollView = (ScrollView) contentView.findViewById(R.id.scrollView);
        contentLayout = (LinearLayout) contentView.findViewById(R.id.scroll_content_layout);
        takePhotoLayout = contentView.findViewById(R.id.take_photo_layout);
        takePhotoTextView = (TextView) contentView.findViewById(R.id.take_photo_textview);
    }


    /**
     * Without a parent fragment this returns false before asking the base class, so every isActive
     * check treats a fragment detached from its parent as inactive.
     */
    @Override
    public boolean isActive() {
        //先排除掉父fragment为空的情况
        if (getParentFragment() == null) {
            return false;
        } else {
            return super.isActive();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debugIfEnabled(getLogTag(), "onCreateView " + bigPosition + "_" + smallPosition);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        Logger.debugIfEnabled(getLogTag(), "onDestroy " + bigPosition + "_" + smallPosition);
        // The WebView was already released in onDestroyView; here only the reference is dropped.
        webView = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Logger.debugIfEnabled(getLogTag(), "onDestroyView " + bigPosition + "_" + smallPosition);

        // Releasing clears the page and the listeners first, so late bridge callbacks do nothing.
        // The content layout is emptied afterwards, so its child views are detached before the
        // view tree goes.
        releaseWebView();

        if (contentLayout != null) {
            contentLayout.removeAllViews();
        }


        super.onDestroyView();
    }


    public void releaseWebView() {
        if (webView != null) {
            webView.release();
        }
    }


    @Override
    public int getDefaultPageType() {
        return 11;
    }

    public int defaultIndex = -1;
    public int timuPageType;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_timu_tiku_sub_sub;
    }


}
