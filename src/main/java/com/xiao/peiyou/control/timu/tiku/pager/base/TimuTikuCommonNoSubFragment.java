/*
 * Base for fragments that show a single question with no sub-questions, in either a doing or a
 * done form chosen by the factory methods. The arguments carry the page type, position, mode and
 * question status; initData reads them and may reuse question info saved earlier. loadInfo fetches
 * that info from the status's question URL, drives the loading, failed and content states through
 * tipsView and successLayout, and ends in the subclass's onInfoLoaded. initializeViews binds the
 * shared views, and onDestroyView and then onDestroy tear them down in two steps.
 */
package com.xiao.peiyou.control.timu.tiku.pager.base;

import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.network.client.ApiClient;
import app.network.client.BaseSubscriber;
import app.util.DisplayUtils;
import app.util.Logger;

import com.xiao.peiyou.R;
import com.xiao.peiyou.common.view.fragment.CommonFragment;
import com.xiao.peiyou.common.widget.tipslayout.GifTipsView;
import com.xiao.peiyou.control.timu.BaseWebView;
import com.xiao.peiyou.control.timu.tiku.pager.doing.TimuTikuDoingNoSubFragment;
import com.xiao.peiyou.control.timu.tiku.pager.done.TimuTikuDoneNoSubFragment;
import com.xiao.peiyou.domain.timu.info.TimuInfoEntity;
import com.xiao.peiyou.domain.timu.status.TimuStatusEntity;

import io.reactivex.Observable;

public abstract class TimuTikuCommonNoSubFragment extends CommonFragment {

    /**
     * Page index; here it is only used in log lines.
     */
    public int position;

    /**
     * True for the answering form and false for the reviewed one; it also decides whether saved
     * info can be reused.
     */
    public boolean isDoing;
    public TimuStatusEntity timuStatus;
    public TimuInfoEntity timuInfo;


    public GifTipsView tipsView;
    public View successLayout;
    public View stateLayout;
    public ImageView answerImage;
    public View videoLayout;
    public ScrollView scrollView;
    public LinearLayout scrollContentLayout;
    public View takePhotoLayout;
    public TextView takePhotoTextView;

    //20dp的边距
    public int paddingPx;

    //webView
    public BaseWebView webView;
    public String questionUrl;

    /**
     * Both factories write the same keys and differ only in the subclass and the isDoing flag;
     * initData reads the keys back.
     */
    public static TimuTikuDoingNoSubFragment newDoingInstance(int timuPageType, int position, TimuStatusEntity status) {
        TimuTikuDoingNoSubFragment fragment = new TimuTikuDoingNoSubFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pageType", timuPageType);
        bundle.putInt("position", position);
        bundle.putBoolean("isDoing", true);
        bundle.putParcelable("timu", status);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static TimuTikuDoneNoSubFragment newDoneInstance(int timuPageType, int position, TimuStatusEntity status) {
        TimuTikuDoneNoSubFragment fragment = new TimuTikuDoneNoSubFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pageType", timuPageType);
        bundle.putInt("position", position);
        bundle.putBoolean("isDoing", false);
        bundle.putParcelable("timu", status);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void initData(Bundle savedInstanceState) {

        Bundle arguments = getArguments();
        timuPageType = arguments.getInt("pageType");
        position = arguments.getInt("position");
        isDoing = arguments.getBoolean("isDoing");
        timuStatus = arguments.getParcelable("timu");

        // Saved info is reused only if it was saved in the same mode and for the same question
        // URL. Otherwise, or if it was too large to save, timuInfo stays null.
        if (savedInstanceState != null) {
            String ossUrl = savedInstanceState.getString("ossUrl");
            boolean sisDoing = savedInstanceState.getBoolean("isDoing");
            if (isDoing == sisDoing && !TextUtils.isEmpty(ossUrl) && ossUrl.equals(timuStatus.getQuestionUrl())) {
                timuInfo = savedInstanceState.getParcelable("ossInfo");
            }
        }

        paddingPx = DisplayUtils.dpToPx(getContext(), 20.0F);


    }

    @Override
    public void initializeViews() {
        View view = getView();
        tipsView = (GifTipsView) view.findViewById(R.id.gifTipsView);

        successLayout = view.findViewById(R.id.success_layout);
        stateLayout = view.findViewById(R.id.state_layout);
        answerImage = (ImageView) view.findViewById(R.id.state_answer_image);
        videoLayout = view.findViewById(R.id.state_video_layout);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        scrollContentLayout = (LinearLayout) view.findViewById(R.id.scroll_content_layout);
        takePhotoLayout = view.findViewById(R.id.take_photo_layout);
        takePhotoTextView = (TextView) view.findViewById(R.id.take_photo_textview);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.debugIfEnabled(getLogTag(), "onCreate " + position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debugIfEnabled(getLogTag(), "onCreateView " + position);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        Logger.debugIfEnabled(getLogTag(), "onDestroy " + position);
        // Only references are dropped here; the WebView was already released in onDestroyView,
        // which runs before onDestroy.
        webView = null;
        tipsView = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Logger.debugIfEnabled(getLogTag(), "onDestroyView " + position);

        // Releasing clears the page and the listeners, so bridge callbacks posted during teardown
        // find nothing to call. The field itself is kept until onDestroy.
        releaseWebView();

        if (scrollContentLayout != null) {
            scrollContentLayout.removeAllViews();
        }

        if (tipsView != null) {
            tipsView.hide();
        }

        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        Logger.debugIfEnabled(getLogTag(), "onSaveInstanceState " + position);
        super.onSaveInstanceState(savedInstanceState);
        // Nothing is saved until both the info and the status exist.
        if (timuInfo != null && timuStatus != null) {
            try {
                // The info is written to a throwaway Parcel only to measure its size. It goes into
                // the bundle only if it is under 40 * 1024 = 40960 bytes, but the URL and mode are
                // always saved, so the match check in initData can still run.
                Parcel parcel = Parcel.obtain();
                timuInfo.writeToParcel(parcel, 0);
                int dataSize = parcel.dataSize();
                parcel.recycle();
                Logger.debugIfEnabled(getLogTag(), "parcel " + dataSize);
                if (dataSize < 40 * 1024) {
                    savedInstanceState.putParcelable("ossInfo", timuInfo);
                }
                savedInstanceState.putString("ossUrl", timuStatus.getQuestionUrl());
                savedInstanceState.putBoolean("isDoing", isDoing);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }


    public void releaseWebView() {
        if (webView != null) {
            webView.release();
        }
    }

    public void loadInfo() {

        String url = timuStatus.getQuestionUrl();
        String[] split = url.split(".com/");
        Observable<TimuInfoEntity> request = ApiClient.getInstance().getServiceFactory().createTimuService(split[0] + ".com/").getTimuInfo(split[1]);

        BaseSubscriber<TimuInfoEntity> subscriber = new BaseSubscriber<TimuInfoEntity>() {
            @Override
            public void showError(int code, String str, boolean isRespException) {
                // Results that arrive after the fragment stops being active are dropped, so views
                // that may be gone are not touched.
                if (!isActive()) {
                    return;
                }
                showLoadFailed();
            }

            @Override
            public void onData(TimuInfoEntity entity) {
                if (!isActive()) {
                    return;
                }
                // timuInfo is set before onInfoLoaded so the subclass can read it, and showContent
                // runs first so the content is already visible when it does.
                timuInfo = entity;
                showContent();
                onInfoLoaded();
            }
        };
        ApiClient.subscribe(request, subscriber);
        addRetrofitSubscriber(subscriber);

    }

    public abstract void onInfoLoaded();

    public void showLoadFailed() {

        successLayout.setVisibility(View.GONE);
        // Retry shows the loading state and requests again; each retry builds a new subscriber.
        tipsView.showFailed(getString(R.string.timu_is_failed), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading();
                loadInfo();
            }
        });

    }

    public void showLoading() {
        successLayout.setVisibility(View.GONE);
        tipsView.showLoading(R.drawable.tips_timu_gif, getString(R.string.timu_is_loading));
    }

    public void showContent() {
        tipsView.hide();
        successLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public int getDefaultPageType() {
        return 11;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_timu_tiku_no_sub;
    }

    public int defaultIndex = -1;
    public int timuPageType;

}
