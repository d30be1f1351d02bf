/*
 * Shows one question that has sub-questions. The shared stem is rendered as HTML in a web view
 * added at the top of the scroll content, and a pager below holds one child fragment per
 * sub-question. Arguments from newInstance give the page type, this fragment's index in the outer
 * pager, the doing or done mode, and the status list; the first entry's question URL is used to
 * fetch and save data. When the host reports that its data is loaded, onActivityCreated either
 * uses an entity restored from saved state or loads one over the network, then setupContent builds
 * the pager and restores the chosen sub-page. The host activity is cast to both BlankAnswerHost
 * and TimuTikuPagerActivity.
 */
package com.xiao.peiyou.control.timu.tiku.pager.sub;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import base.app.core.business.event.SubPageSelectEvent;
import app.network.client.ApiClient;
import app.network.client.BaseSubscriber;
import app.util.DisplayUtils;
import app.util.Logger;
import base.app.main.module.timu.TeacherCommentDecoder;
import base.app.main.module.timu.pager.answer.BlankAnswerHost;

import com.xiao.peiyou.R;
import com.xiao.peiyou.common.view.fragment.CommonFragment;
import com.xiao.peiyou.common.widget.tipslayout.GifTipsView;
import com.xiao.peiyou.common.widget.viewpager.fixedspeed.FixedSpeedViewPager;
import com.xiao.peiyou.control.timu.BaseWebView;
import com.xiao.peiyou.control.timu.tiku.pager.TimuTikuPagerActivity;
import com.xiao.peiyou.control.timu.tiku.pager.base.TimuTikuCommonSubSubFragment;
import com.xiao.peiyou.domain.timu.info.sub.SubQuestionEntity;
import com.xiao.peiyou.domain.timu.info.sub.TimuWithSubInfoEntity;
import com.xiao.peiyou.domain.timu.status.TimuStatusEntity;

import io.reactivex.Observable;

import java.util.ArrayList;

/**
 * 题目-有子题
 */

public class TimuTikuHasSubFragment extends CommonFragment {

	/**
	 * These bundle keys are shared by newInstance and initData and must stay identical.
	 */
	private final static String ARG_PARAM_TIMU_LIST = "timuList";
	private final static String ARG_PARAM_TIMU_POSITION = "position";
	private final static String ARG_PARAM_TIMU_PAGETYPE = "pageType";
	private final static String ARG_PARAM_TIMU_ISDOING = "isDoing";

	private LinearLayout contentLayout;
	private TextView pageNumView;
	private FixedSpeedViewPager viewPager;
	private BaseWebView webView;
	private GifTipsView tipsView;
	private SubPageAdapter adapter;

	/**
	 * Null until it is restored or loaded; being non-null decides between setupContent and a
	 * network load, and allows saving.
	 */
	private TimuWithSubInfoEntity timuInfo;
	private ArrayList<TimuStatusEntity> timuList;
	//当前 fragment 的位置
	private int position;
	//页面类型
	private int pageType;
	/**
	 * Selects the doing or done variant of each child page.
	 */
	private boolean isDoing;

	/**
	 * Set from whether saved state exists, and consumed once in setupContent.
	 */
	private boolean restoring;

	private View successLayout;

	public static TimuTikuHasSubFragment newInstance(int pageType, int position, boolean isDoing, ArrayList<TimuStatusEntity> timuList) {
		TimuTikuHasSubFragment fragment = new TimuTikuHasSubFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_PARAM_TIMU_PAGETYPE, pageType);
		args.putInt(ARG_PARAM_TIMU_POSITION, position);
		args.putBoolean(ARG_PARAM_TIMU_ISDOING, isDoing);
		args.putParcelableArrayList(ARG_PARAM_TIMU_LIST, timuList);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_timu_tiku_has_sub;
	}

	@Override
	public void initData(Bundle savedInstanceState) {

		Bundle args = getArguments();
		pageType = args.getInt(ARG_PARAM_TIMU_PAGETYPE);
		position = args.getInt(ARG_PARAM_TIMU_POSITION);
		isDoing = args.getBoolean(ARG_PARAM_TIMU_ISDOING);
		timuList = args.getParcelableArrayList(ARG_PARAM_TIMU_LIST);

		//从缓存中去取
		if (savedInstanceState != null) {
			// The cached entity is reused only if the saved URL matches the current first entry's
			// URL. If the entity was too large to save, timuInfo stays null and the data is loaded
			// over the network.
			String parcelUrl = savedInstanceState.getString("ossUrl");
			if (!TextUtils.isEmpty(parcelUrl)
				&& parcelUrl.equals(timuList.get(0).getQuestionUrl())) {
				timuInfo = savedInstanceState.getParcelable("ossInfo");
			}
		}

		DisplayUtils.dpToPx(getContext(), 20f);
	}

	public TimuStatusEntity getTimuStatus(int currentPosition){
		// Returns null when the list is missing or the index is past its end.
		if (timuList != null && currentPosition < timuList.size()) {
			return timuList.get(currentPosition);
		}
		return null;
	}

	public SubQuestionEntity getSubQuestion(int currentPosition){

		if (timuInfo != null && currentPosition < timuInfo.getSubQuestions().size()) {
			return timuInfo.getSubQuestions().get(currentPosition);
		}
		return null;
	}

	@Override
	public void subscribeEvents() {
		super.subscribeEvents();

		subscribeEvent(SubPageSelectEvent.class, event -> {
			// Every instance receives the event; only the one whose outer index matches moves its
			// pager. The null check covers events that arrive before the views exist.
			if (event.getPosition() == position && viewPager != null) {//跳转指定fragment
				viewPager.setCurrentItem(event.getSubPosition(), event.isSmoothScroll());
			}
		});
	}

	@Override
	public void initializeViews() {
		View view = getView();

		tipsView = (GifTipsView) view.findViewById(R.id.gifTipsView);
		successLayout = view.findViewById(R.id.success_layout);

		//方便添加题目材料内容
		ScrollView scrollView = (ScrollView) view.findViewById(R.id.timu_main_scrollView);
		contentLayout = (LinearLayout) view.findViewById(R.id.timu_main__scroll_content_layout);
		pageNumView = (TextView) view.findViewById(R.id.timu_sub_page_num_textview);

		viewPager = (FixedSpeedViewPager) view.findViewById(R.id.timu_sub_viewpager);
		viewPager.setScrollDuration(350);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
				// Keeps the page label and the activity's remembered sub-index in step with every
				// swipe.
				updatePageNum(position);
			}
		});
		viewPager.setOffscreenPageLimit(1);

		//建立个万能底层webView
		webView = new BaseWebView(getContext().getApplicationContext());
		webView.setBackground(new ColorDrawable());
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.getBackground().setAlpha(0);
		// The web view is created in code and appended to contentLayout, and onDestroyView
		// releases it and clears that layout.
		contentLayout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 更新页面名称
	 */
	private void updatePageNum(int currentPosition) {
		// The count is 0 before an adapter exists. For example, index 2 with 5 pages shows 3 of 5,
		// because the label is 1-based.
		int size = adapter == null ? 0 : adapter.getCount();

		pageNumView.setText(String.format("第%d小题/共%d小题", currentPosition + 1, size));

		TimuTikuPagerActivity activity = (TimuTikuPagerActivity) getActivity();
		if (activity != null) {
			// Stores the pair of outer index and sub-index so setupContent can reopen the same
			// sub-page.
			activity.setCurrentSmallPosition(position, currentPosition);
		}
	}

	@Override
	public void setViewListeners() {
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		//标记 是否恢复状态
		restoring = savedInstanceState == null ? false : true;

		super.onActivityCreated(savedInstanceState);


		// If the host has not finished loading its data, neither a load nor content setup starts
		// here.
		BlankAnswerHost activity = (BlankAnswerHost) getActivity();
		if (activity != null && activity.isDataLoaded()) {

			//没有缓存数据时从网络获取
			if (timuInfo == null) {
				showLoading();
				loadData();
			} else {
				setupContent();
			}
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Logger.debugIfEnabled(getFragmentTag(), "onCreate " + position);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		Logger.debugIfEnabled(getFragmentTag(), "onCreateView " + position);

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		Logger.debugIfEnabled(getFragmentTag(), "onDestroy " + position);

		// onDestroyView has already released these views; clearing the fields here drops the last
		// references.
		webView = null;
		tipsView = null;

		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		Logger.debugIfEnabled(getFragmentTag(), "onDestroyView " + position);

		if (webView != null) {
			webView.release();

			//移除掉内容
			contentLayout.removeAllViews();
		}

		if (tipsView != null) {
			tipsView.hide();
		}

		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		Logger.debugIfEnabled(getFragmentTag(), "onSaveInstanceState " + position);

		super.onSaveInstanceState(outState);

		// The state is saved only when the entity and a non-empty status list exist, because the
		// URL comes from the first entry.
		if (timuInfo != null && timuList != null && timuList.size() > 0) {
			try {
				//解决内存限制问题
				Parcel parcel = Parcel.obtain();
				// The entity is written into a temporary Parcel only to measure it. For example,
				// 50000 bytes exceeds 40 * 1024, so only the URL is saved and the restored
				// fragment reloads from the network.
				timuInfo.writeToParcel(parcel, 0);
				int size = parcel.dataSize();
				parcel.recycle();
				Logger.debugIfEnabled(getFragmentTag(), "parcel " + size);
				if (size < 40 * 1024) {
					outState.putParcelable("ossInfo", timuInfo);
				}

				//记录下当前的题目Url用于比较
				outState.putString("ossUrl", timuList.get(0).getQuestionUrl());
			} catch (Throwable e) {
				// Any failure while measuring or saving is printed and swallowed, and whatever was
				// already put into outState stays there.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 设置内容信息
	 */
	private void setupContent() {
		//添加公共内容
		String html = TeacherCommentDecoder.decode(getContext(), timuInfo.getQuestionContent().getQuestionTitle());
		// Requires timuInfo to be set and initializeViews to have created the web view.
		webView.setHtml(html);

		// A new adapter is built on every call, including after a retry.
		adapter = new SubPageAdapter(getChildFragmentManager());
		viewPager.setAdapter(adapter);

		TimuTikuPagerActivity activity = (TimuTikuPagerActivity) getActivity();
		// Falls back to the first sub-page when no activity is attached.
		int currentPosition = activity == null ? 0 : activity.getCurrentSmallPosition(position);
		viewPager.setCurrentItem(currentPosition, false);
		updatePageNum(currentPosition);

		/**
		 * 如果是从缓存页面恢复
		 */
		if (restoring) {
			restoring = false;
			// Cleared first so this runs once. Because getItemPosition returns POSITION_NONE, the
			// posted notify recreates every child page after the pager has been attached.
			viewPager.post(new Runnable() {
				@Override
				public void run() {
					adapter.notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * 从网络获取具体的题目数据
	 */
	private void loadData() {
		String[] urlList = timuList.get(0).getQuestionUrl().split(".com/");
		Observable<TimuWithSubInfoEntity> request = ApiClient.getInstance().getServiceFactory().createTimuService(urlList[0] + ".com/")//
				.getTimuWithSubInfo(urlList[1]);
		BaseSubscriber<TimuWithSubInfoEntity> subscriber = new BaseSubscriber<TimuWithSubInfoEntity>() {
					@Override
					public void showError(int status, String msg, boolean rawData) {

						// Results are dropped once the fragment is no longer alive, so views are
						// never touched after teardown.
						if (!isAlive()) {
							return;
						}

						TimuTikuHasSubFragment.this.showError();
					}

					@Override
					public void onData(TimuWithSubInfoEntity data) {

						if (!isAlive()) {
							return;
						}

						//对数据过滤(根据id判断，去除不需要的整理顺序)
						ArrayList<SubQuestionEntity> showedQuestion = new ArrayList<>();
						for (TimuStatusEntity status : timuList) {
							for (SubQuestionEntity info : data.getSubQuestions()) {
								if (String.valueOf(info.getSubQuestionId()).equals(status.getSubQuestionId())) {
									showedQuestion.add(info);
									data.getSubQuestions().remove(info);
									break;
								}
							}
						}
						data.setSubQuestions(showedQuestion);
						// Any status entry without a matching sub-question makes the sizes differ
						// and throws.
						if (data.getSubQuestions().size() != timuList.size()) {
							throw new RuntimeException("sub question size wrong");
						}

						// The field must be assigned before setupContent, which reads it.
						TimuTikuHasSubFragment.this.timuInfo = data;
						showSuccess();
						setupContent();
					}
				};
		ApiClient.subscribe(request, subscriber);

		addRetrofitSubscriber(subscriber);
	}

	private void showError() {
		successLayout.setVisibility(View.GONE);
		//添加错误显示
		tipsView.showFailed(getString(R.string.timu_is_failed), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showLoading();
				loadData();
			}
		});
	}

	private void showLoading() {
		successLayout.setVisibility(View.GONE);
		//添加gif显示
		tipsView.showLoading(R.drawable.tips_timu_gif, getString(R.string.timu_is_loading));
	}

	private void showSuccess() {
		tipsView.hide();
		successLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public String getFragmentTag() {
		return "TimuTikuHasSubFragment";
	}

	private class SubPageAdapter extends FragmentStatePagerAdapter {

		public SubPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Each page gets the page type, this fragment's outer index and its own sub-index.
			if (isDoing) {
				return TimuTikuCommonSubSubFragment.newDoingInstance(
					pageType,
					TimuTikuHasSubFragment.this.position,
					position);
			} else {
				return TimuTikuCommonSubSubFragment.newDoneInstance(
					pageType,
					TimuTikuHasSubFragment.this.position,
					position);
			}
		}

		@Override
		public int getCount() {
			// Follows the status list; after a network load this equals the number of
			// sub-questions because of the size check.
			return timuList == null ? 0 : timuList.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Treats every page as stale, so notifyDataSetChanged rebuilds all of them.
			return POSITION_NONE;
		}
	}
}
