/*
 * Shows one sub-question of a question-bank page that is still being answered, and collects the
 * learner's answer for it. onActivityCreated waits until the host has loaded its data, then takes
 * the question status and content from the parent fragment and calls setupContent. setupContent
 * rebuilds contentLayout from scratch: a web view with the question HTML, then photo answer rows
 * or a fill-blank answer box, depending on the question type. The answer lives in answerItem,
 * which comes from TimuTikuPagerActivity. Choice selections arrive from the web view, photos
 * through takePicture and ImageUploadEvent, and blank text from the host's input layout; each
 * change is reported back to the activity to be saved.
 */
package com.xiao.peiyou.control.timu.tiku.pager.doing;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.image.ImageLoader;
import app.util.DisplayUtils;
import app.util.Logger;
import app.util.ToastUtils;
import app.util.ViewFader;
import base.app.main.module.event.ImageUploadEvent;
import base.app.main.module.timu.TeacherCommentDecoder;
import base.app.main.module.timu.pager.answer.AnswerInputCallback;
import base.app.main.module.timu.pager.answer.BlankAnswerHost;
import base.app.main.module.timu.pager.answer.model.AnswerItem;
import base.app.main.module.timu.pager.answer.model.ScrollToBottomTask;
import base.app.main.util.KeyboardUtil;
import core.lib.app.listener.click.ViewClickListener;

import com.xiao.peiyou.R;
import com.xiao.peiyou.common.view.activity.CommonActivity;
import com.xiao.peiyou.common.widget.viewpager.LoadingDotsView;
import com.xiao.peiyou.control.other.TimuImagesPreviewActivity;
import com.xiao.peiyou.control.timu.BaseWebView;
import com.xiao.peiyou.control.timu.tiku.pager.TimuTikuPagerActivity;
import com.xiao.peiyou.control.timu.tiku.pager.base.TimuTikuCommonSubSubFragment;
import com.xiao.peiyou.control.timu.tiku.pager.sub.TimuTikuHasSubFragment;
import com.xiao.peiyou.domain.timu.status.TimuStatusEntity;

import java.util.ArrayList;

/**
 * 题库作答，进行中
 */
public class TimuTikuDoingSubSubFragment extends TimuTikuCommonSubSubFragment {

	// 保存自己的答案
	public AnswerItem answerItem;
	/**
	 * Hint shown while no answer image exists; only addLocalImages inflates it, so for choice and
	 * fill-blank questions it stays null.
	 */
	public View jiedaTipsView;
	/**
	 * Child index in contentLayout of the first answer-image row; adding an answer index to it
	 * finds that image's row, as long as the rows sit directly after it in answer order.
	 */
	public int imageStartIndex;

	/**
	 * Caps answers at 9 images before opening the camera; the request tag joins both positions,
	 * e.g. bigPosition 2 and smallPosition 0 give "2_0".
	 */
	public View.OnClickListener takePhotoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == takePhotoLayout) {
				// With a null answerItem the cap is not checked and the camera opens directly.
				if (answerItem != null && answerItem.getAnswers().size() >= 9) {
					ToastUtils.show(getActivity(), "一道题最多上传9张", null, 0, 1);
				} else {
					((CommonActivity) getActivity()).takePicture(1, null, null, bigPosition+"_"+smallPosition);
				}
			}
		}
	};


	////////////////////////////////////////////////////////////////////////
	// 生命周期方法

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Stops when isActive() is false so no views are built.
		if (!isActive()) return;

		// 检查Activity是否已经有数据
		BlankAnswerHost activity = (BlankAnswerHost) getActivity();
		// Without loaded host data the content is left unbuilt; nothing in this fragment calls
		// setupContent again later.
		if (activity == null || !activity.isDataLoaded()) {
			return;
		}

		// Casts the parent to TimuTikuHasSubFragment, so this fragment must be nested inside one.
		TimuTikuHasSubFragment fragment = (TimuTikuHasSubFragment) getParentFragment();
		// 准备数据
		timuStatus = fragment.getTimuStatus(smallPosition);
		subQuestion = fragment.getSubQuestion(smallPosition);
		// Either piece missing leaves the page empty rather than failing in setupContent.
		if (timuStatus == null || subQuestion == null) return;

		setupContent();
	}


	////////////////////////////////////////////////////////////////////////
	// 父类重写的方法

	@Override
	public void setViewListeners() {
		// 设置拍照按钮监听器
		takePhotoLayout.setOnClickListener(takePhotoClickListener);
	}


	@Override
	public String getLogTag() {
		return "TimuTikuDoingSubSubFragment";
	}

	public void setupContent() {
		// For choice questions the saved selections are passed into the HTML, so earlier choices
		// show as already selected.
		answerItem = ((TimuTikuPagerActivity) getActivity()).getTimuAnswerEntity(bigPosition, smallPosition);
		questionUrl = TeacherCommentDecoder.buildHtml(getContext(), timuPageType, true, timuStatus, subQuestion,
				timuStatus.isTypeChoice() ? answerItem.getSelectedOptions() : null);

		stateLayout.setVisibility(View.GONE);

		// 释放webView
		releaseWebView();

		// Clearing first keeps a repeated setupContent from stacking duplicate blocks; the old web
		// view is released just before this.
		contentLayout.removeAllViews();

		// Each add method overwrites defaultIndex as it appends views; addWebView reads it to pick
		// the web view's top margin.
		defaultIndex = -1;
		Context context = getContext();
		LayoutInflater inflater = LayoutInflater.from(context);

		// 添加题目模块
		addWebView(context, inflater);
		// 添加预览图模块
		addLocalImages(context, inflater);
		// 添加填空答案
		addBlankAnswer(context, inflater);

		// 底部padding
		contentLayout.setPadding(0, 0, 0, DisplayUtils.dpToPx(context, 36));

		// Runs last because it touches jiedaTipsView, which addLocalImages has just created for
		// photo questions.
		updateTakePhotoState();
	}

	public final void updateTakePhotoState() {
		// Choice and fill-blank questions are answered in place, so they get no photo button.
		if (timuStatus.isTypeChoice() || timuStatus.isTypeFillBlank()) {
			takePhotoLayout.setVisibility(View.GONE);
		} else {
			takePhotoLayout.setVisibility(View.VISIBLE);
			if (answerItem == null || answerItem.getAnswers().isEmpty()) {
				takePhotoTextView.setText("拍照上传作答结果");
				jiedaTipsView.setVisibility(View.VISIBLE);
			} else {
				takePhotoTextView.setText("继续上传作答结果");
				jiedaTipsView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Multi-answer choice questions get a type label above the question; question types 10 and 13
	 * have their own text, and every other type falls to the default.
	 */
	public final void addWebView(Context context, LayoutInflater inflater) {
		if (timuStatus.isTypeChoice() && !timuStatus.isTypeSingleChoice()) {
			TextView textView = (TextView) inflater.inflate(R.layout.timu_item_type_tips, contentLayout, false);
			contentLayout.addView(textView);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) textView.getLayoutParams();
			lp.setMargins(paddingPx, DisplayUtils.dpToPx(context, 24F), paddingPx, 0);

			// Marks that the label was added, so the web view below gets a 0 top margin instead of
			// 24dp.
			defaultIndex = 5;
			switch (timuStatus.getQuestionType()) {
				case 10:
					textView.setText("(双选题)");
					break;
				case 13:
					textView.setText("(多选题)");
					break;
				default:
					textView.setText("(不定项选择题)");
					break;
			}
		}

		// Built on the application context rather than the activity.
		webView = new BaseWebView(getContext().getApplicationContext());
		contentLayout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		((LinearLayout.LayoutParams) webView.getLayoutParams()).setMargins(0, defaultIndex == 5 ? 0 : DisplayUtils.dpToPx(context, 24F), 0, 0);

		defaultIndex = 4;

		webView.setHtml(questionUrl);

		// Only choice questions listen for option taps.
		if (timuStatus.isTypeChoice()) {
			webView.setTikuTimuWebListener(webListener);
		}
	}

	/** 设置webView的回调 */
	public BaseWebView.TimuWebListener webListener = new BaseWebView.TimuWebListener() {
		@Override
		public void onOptionsSelected(ArrayList<String> options) {
			// Ignores callbacks that arrive after the fragment is no longer active.
			if (!isActive()) return;
			// The selected options replace the whole answer list.
			answerItem.setAnswers(options);
			// 通知Activity保存选择题答案到本地
			((TimuTikuPagerActivity) getActivity()).updateChoiceAnswerPreferences(bigPosition, smallPosition);
		}

		@Override
		public void onAnswerImageClicked() {
		}
	};

	/**
	 * Photo questions only: adds the hint view and one row per answer image already stored.
	 */
	public final void addLocalImages(Context context, LayoutInflater inflater) {
		if (timuStatus.isTypeChoice() || timuStatus.isTypeFillBlank()) return;

		jiedaTipsView = inflater.inflate(R.layout.timu_item_jieda_tips, contentLayout, false);
		contentLayout.addView(jiedaTipsView);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) jiedaTipsView.getLayoutParams();
		lp.setMargins(0, DisplayUtils.dpToPx(context, 24F), 0, 0);

		defaultIndex = 3;

		if (answerItem == null || answerItem.getAnswers().isEmpty()) {
			jiedaTipsView.setVisibility(View.VISIBLE);
		} else {
			jiedaTipsView.setVisibility(View.GONE);
		}

		// Read after the hint view is added; with no type label, the web view is child 0 and the
		// hint child 1, so this gives 2.
		imageStartIndex = contentLayout.getChildCount();
		for (int index=0; index<answerItem.getAnswers().size(); index++) {
			final View itemView = inflater.inflate(R.layout.timu_item_image_local, contentLayout, false);
			contentLayout.addView(itemView);
			lp = (LinearLayout.LayoutParams) itemView.getLayoutParams();
			// The first image gets 24dp above it, the rest 16dp.
			lp.setMargins(paddingPx, index == 0 ? DisplayUtils.dpToPx(context, 24) :
					DisplayUtils.dpToPx(context, 16F), paddingPx, 0);
			defaultIndex = 2;
			bindLocalImage(itemView, index, answerItem.getAnswers().get(index));
		}
	}

	@Override
	public void subscribeEvents() {
		super.subscribeEvents();

		// Every fragment receives every upload event, so events for other positions are dropped
		// first.
		subscribeEvent(ImageUploadEvent.class, event -> {
			if (event.getBigPosition() != bigPosition || event.getSmallPosition() != smallPosition) {
				return;
			}

			if (!isActive()) return;
			if (timuStatus == null || timuStatus.isTypeChoice() || timuStatus.isTypeFillBlank())
				return;

			// An upload that has just started means a new image, so a row is appended for it.
			if (event.getUploadState() == AnswerItem.UploadState.UPLOADING) {
				if (answerItem == null || answerItem.getAnswers().isEmpty()) {
					return;
				}

				// 开始上传
				int index = answerItem.getAnswers().indexOf(event.getLocalPath());
				if (index < 0) {
					// 正常不会到这里
					return;
				}

				// 隐藏提示
				if (jiedaTipsView != null) jiedaTipsView.setVisibility(View.GONE);

				// 添加一张图片
				final View itemView = LayoutInflater.from(getContext()).inflate(R.layout.timu_item_image_local, contentLayout, false);
				// Appended at the end, which keeps image rows last and in step with
				// imageStartIndex + index.
				contentLayout.addView(itemView);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) itemView.getLayoutParams();
				lp.setMargins(paddingPx, index == 0 ? DisplayUtils.dpToPx(getContext(), 20F) :
						DisplayUtils.dpToPx(getContext(), 8F), paddingPx, 0);
				defaultIndex = 2;
				bindLocalImage(itemView, index, answerItem.getAnswers().get(index));

				updateTakePhotoState();

				// 延时滚动到底部
				scrollView.postDelayed(new ScrollToBottomTask(this), 600);

			} else {
				// 上传成功或者失败，需要刷新状态
				int index = answerItem.getAnswers().indexOf(
						event.getUploadState() == AnswerItem.UploadState.SUCCESS ? event.getUploadedPath() : event.getLocalPath());
				if (index < 0) {
					// 正常不会到这里
					return;
				}

				// The bounds check skips rebinding when no row exists at that position.
				if (imageStartIndex+index < contentLayout.getChildCount()) {
					bindLocalImage(contentLayout.getChildAt(imageStartIndex+index), index, answerItem.getAnswers().get(index));
				}
			}

		});
	}

	/**
	 * Sets the click actions and the visible state for one image row. The click handlers look the
	 * index up again by path at click time, since a deletion shifts the positions of the later
	 * images.
	 */
	public final void bindLocalImage(final View itemView, final int index, final String path) {
		ImageView imageView = itemView.findViewById(R.id.local_image);
		TextView uploadFailedTextView = itemView.findViewById(R.id.upload_failed_text);
		LoadingDotsView dotsView = itemView.findViewById(R.id.uploading_dots_view);
		ImageView deleteImage = itemView.findViewById(R.id.delete_image);

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = answerItem.getAnswers().indexOf(path);
				// 查看原图
				TimuImagesPreviewActivity.start(TimuTikuDoingSubSubFragment.this.getActivity(), new ArrayList<>(answerItem.getAnswers()), index);
			}
		});

		uploadFailedTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = answerItem.getAnswers().indexOf(path);
				TimuTikuPagerActivity activity = (TimuTikuPagerActivity) getActivity();
				if (activity != null) {
					// Marks the image as uploading and rebinds it first, so the loading dots show
					// before the activity retries the upload.
					answerItem.getUploadStates().set(index, AnswerItem.UploadState.UPLOADING);
					bindLocalImage(itemView, index, path);
					activity.reUploadImage(bigPosition, smallPosition, path);
				}
			}
		});

		deleteImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = answerItem.getAnswers().indexOf(path);
				TimuTikuPagerActivity activity = (TimuTikuPagerActivity) getActivity();
				if (activity != null) {
					// Removes the state and the path at the same index, keeping the two lists
					// parallel.
					answerItem.getUploadStates().remove(index);
					answerItem.getAnswers().remove(index);
					contentLayout.removeView(itemView);
					// The hint comes back once the last image is deleted.
					jiedaTipsView.setVisibility(answerItem.getAnswers().isEmpty() ? View.VISIBLE : View.GONE);

					updateTakePhotoState();

					activity.deleteImage(bigPosition, smallPosition, path);
				}
			}
		});

		// The upload state decides which one of the three views shows: dots while uploading,
		// failure text after a failure, otherwise the image.
		if (answerItem.getUploadStates().get(index) == AnswerItem.UploadState.UPLOADING) {
			imageView.setVisibility(View.GONE);
			uploadFailedTextView.setVisibility(View.GONE);
			dotsView.setVisibility(View.VISIBLE);
		} else if (answerItem.getUploadStates().get(index) == AnswerItem.UploadState.FAILED) {
			imageView.setVisibility(View.GONE);
			uploadFailedTextView.setVisibility(View.VISIBLE);
			dotsView.setVisibility(View.GONE);
		} else {
			imageView.setVisibility(View.VISIBLE);
			uploadFailedTextView.setVisibility(View.GONE);
			dotsView.setVisibility(View.GONE);
			// The image is loaded only in the remaining state, sized to the screen width.
			ImageLoader.with(this)
					.load(path, DisplayUtils.getScreenWidth(getContext()), imageView, ImageLoader.DEFAULT_OPTIONS);
		}
	}

	/**
	 * Fill-blank questions only: adds a "my answer" label, then a tappable box that shows the
	 * current text.
	 */
	public final void addBlankAnswer(Context context, LayoutInflater inflater) {
		if (!timuStatus.isTypeFillBlank()) {
			return;
		}

		View view = inflater.inflate(R.layout.timu_item_flag_tips, contentLayout, false);
		contentLayout.addView(view);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
		lp.setMargins(paddingPx, DisplayUtils.dpToPx(context, 36), paddingPx, 0);
		defaultIndex = 1;

		TextView textView = view.findViewById(R.id.flag_text);
		textView.setText("我的答案：");

		view = inflater.inflate(R.layout.timu_item_type_blank_my_answer, contentLayout, false);
		contentLayout.addView(view);
		lp = (LinearLayout.LayoutParams) view.getLayoutParams();
		lp.setMargins(paddingPx, DisplayUtils.dpToPx(context, 16), paddingPx, 0);
		defaultIndex = 8;

		ImageView emptyImage = view.findViewById(R.id.empty_image);
		TextView myAnswertextView = view.findViewById(R.id.my_answer_textview);
		// The box gets one of two backgrounds, depending on whether an answer is stored.
		if (answerItem.isAnswerEmpty()) {
			view.setBackgroundResource(R.drawable.bg_timu_pager_blank_my_answer_empty);
			emptyImage.setVisibility(View.VISIBLE);
			myAnswertextView.setText(null);
		} else {
			view.setBackgroundResource(R.drawable.bg_timu_pager_blank_my_answer_not_empty);
			emptyImage.setVisibility(View.GONE);
			// For a blank, the answer text is kept as the first entry of the answers list.
			myAnswertextView.setText(answerItem.getAnswers().get(0));
			myAnswertextView.setSelected(false);
		}
		view.setOnClickListener(blankAnswerListener);
	}

	public ViewClickListener blankAnswerListener = new ViewClickListener() {
		@Override
		public void onViewClick(final View blankMyAnswerLayout) {
			final BlankAnswerHost activity = (BlankAnswerHost) getActivity();
			if (activity == null) return;

			final ImageView emptyImage = blankMyAnswerLayout.findViewById(R.id.empty_image);
			final TextView myAnswerText = blankMyAnswerLayout.findViewById(R.id.my_answer_textview);

			// The focused background and the selected text mark the box as being edited.
			blankMyAnswerLayout.setBackgroundResource(R.drawable.bg_timu_pager_blank_my_answer_focus);
			ViewFader.fadeOut(getContext(), emptyImage);
			myAnswerText.setSelected(true);
			// Disabled while editing so a second tap cannot open the input again.
			blankMyAnswerLayout.setEnabled(false);

			// The host's input starts from the stored text, or from an empty string if there is
			// none.
			activity.showInputLayout(answerItem.isAnswerEmpty() ? "" : answerItem.getAnswers().get(0), new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Mirrors each edit into the box and keeps the bottom in view.
					myAnswerText.setText(s.toString());
					// 滚动到底部
					scrollView.fullScroll(View.FOCUS_DOWN);
				}
			}, new AnswerInputCallback() {
				@Override
				public void onInputDone(String result) {
					// Adds or replaces entry 0, so the list holds at most one blank answer.
					if (answerItem.getAnswers().isEmpty()) {
						answerItem.getAnswers().add(result);
					} else {
						answerItem.getAnswers().set(0, result);
					}
					// An empty result turns the box back to its empty style and fades the empty
					// image back in.
					if (TextUtils.isEmpty(result)) {
						blankMyAnswerLayout.setBackgroundResource(R.drawable.bg_timu_pager_blank_my_answer_empty);
						ViewFader.fadeIn(getContext(), emptyImage);
					} else {
						blankMyAnswerLayout.setBackgroundResource(R.drawable.bg_timu_pager_blank_my_answer_not_empty);
						ViewFader.fadeOut(getContext(), emptyImage);
					}

					myAnswerText.setSelected(false);

					// Re-enabled so the box can be tapped again.
					blankMyAnswerLayout.setEnabled(true);
					// 通知Activity保存到本地
					((TimuTikuPagerActivity) getActivity()).updateBlankAnswerPreferences(bigPosition, smallPosition);
				}
			}, new KeyboardUtil.KeyboardListener() {
				@Override
				public void onKeyboardShow(int lastKeyHeight, int currentKeyHeight, int keyHeightDiff) {
					// 键盘显示回调
					Logger.debugIfEnabled("TimuTikuDoingSubSubFragment", "onShow key");
					// Posted so the scroll runs after the keyboard has resized the layout; the
					// isActive check covers a fragment that is gone by then.
					scrollView.post(new Runnable() {
						@Override
						public void run() {
							if (!isActive()) return;
							scrollView.fullScroll(View.FOCUS_DOWN);
						}
					});
				}

				@Override
				public void onKeyboardHide(int lastKeyHeight) {
					// 键盘隐藏回调
					Logger.debugIfEnabled("TimuTikuDoingSubSubFragment", "onHide key");
				}
			});
		}
	};
}
