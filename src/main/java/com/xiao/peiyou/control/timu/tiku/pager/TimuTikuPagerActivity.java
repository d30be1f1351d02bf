/*
 * Runs a question-answering screen. It loads a question template and a question list from the
 * server, groups sub-questions that share a tiku id into pages, and shows one page per group in a
 * ViewPager, with an answer sheet in a right-side drawer. currentBigPosition and the per-page
 * smallPositions array track the visible question, and showPosition turns them into the title
 * counter, bottom buttons and drawer lock. Answers live in answerEntities, indexed like
 * questionGroups, and are saved locally on each change. Image answers are cropped, then uploaded
 * through ImagePicker tasks keyed by position and path, and UploadCallback settles each one.
 * Submitting from the answer sheet sends every answer and opens the result screen.
 */
package com.xiao.peiyou.control.timu.tiku.pager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.customview.widget.ViewDragHelper;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.event.EventBus;
import app.network.client.ApiClient;
import app.network.client.BaseSubscriber;
import app.res.id.AppSession;
import app.res.id.util.NetworkUtils;
import app.util.CacheDirs;
import app.util.Logger;
import app.util.ToastUtils;
import base.app.core.business.event.SubPageSelectEvent;
import base.app.main.module.event.ImageUploadEvent;
import base.app.main.module.image.ImagePicker;
import base.app.main.module.timu.AnswerPreferences;
import base.app.main.module.timu.TeacherCommentDecoder;
import base.app.main.module.timu.pager.answer.AnswerInputCallback;
import base.app.main.module.timu.pager.answer.BlankAnswerHost;
import base.app.main.module.timu.pager.answer.model.AnswerItem;
import base.app.main.util.ImageLoadUtil;
import base.app.main.util.KeyboardUtil;
import base.app.main.util.TempFileUtils;
import core.kit.app.util.KeyboardUtils;
import core.lib.app.listener.click.ViewClickListener;
import core.module.app.business.cache.UserSession;
import core.module.app.business.network.RxSchedulers;
import lib.core.base.common.util.DismissListenerWrapper;

import com.xiao.peiyou.R;
import com.xiao.peiyou.common.view.activity.CommonActivity;
import com.xiao.peiyou.common.widget.tipslayout.CommonTipsView;
import com.xiao.peiyou.common.widget.tipslayout.GifTipsView;
import com.xiao.peiyou.common.widget.viewpager.fixedspeed.FixedSpeedViewPager;
import com.xiao.peiyou.control.imageselector.CropActivity;
import com.xiao.peiyou.control.timu.TimuGuideDialog;
import com.xiao.peiyou.control.timu.tiku.pager.base.TimuTikuCommonNoSubFragment;
import com.xiao.peiyou.control.timu.tiku.pager.doing.TimuTikuAnswerSheetView;
import com.xiao.peiyou.control.timu.tiku.pager.sub.TimuTikuHasSubFragment;
import com.xiao.peiyou.control.timu.tiku.result.TimuTikuAnswerResultActivity;
import com.xiao.peiyou.data.event.RefreshEvent;
import com.xiao.peiyou.domain.timu.TimuList;
import com.xiao.peiyou.domain.timu.TimuTikuSubmittedEntity;
import com.xiao.peiyou.domain.timu.status.TimuStatusEntity;
import com.xiao.peiyou.domain.timu.template.QuestionTemplate;
import com.xiao.peiyou.params.timu.TimuTikuSubmitItemParams;
import com.xiao.peiyou.params.timu.TimuTikuSubmitParams;

import io.reactivex.Observable;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 新题库答题页面
 * </p>
 */
public class TimuTikuPagerActivity extends CommonActivity implements BlankAnswerHost {

    /**
     * Read from the intent and passed to every API call, answer-preference key, answer-sheet view
     * and fragment factory.
     */
    public int pageType;
    public String assignmentId;
    public String partId;
    public String curriculumId;
    public String lessonId;
    /**
     * Flat index, counted across all groups, of the question to open first. It comes from the
     * intent, or after recreation from the "currentPos" value saved by onSaveInstanceState.
     */
    public int defaultPosition;
    /**
     * When true and the list is finished, loadTimuList replaces the list with the wrong questions
     * only.
     */
    public boolean checkWrong;

    /**
     * Set when opened from the result screen. An unfinished list then closes this screen instead
     * of being shown.
     */
    public boolean fromResult;
    /**
     * True when the activity was recreated from saved state. loadTimuList clears it after
     * refreshing every page and applying any pending cropped image.
     */
    public boolean fromSavedState;

    public DrawerLayout drawerLayout;
    public TimuTikuAnswerSheetView answerSheetView;

    public ImageView backImage;
    public TextView currentNumText, totalNumText;
    public View answerSheetLayout;
    public GifTipsView gifTipsView;
    public CommonTipsView tipsView;
    public View successLayout;
    public View toolbarShadowBottom;
    public FixedSpeedViewPager viewPager;

    public View bottomBtnLayout;
    public TextView previousBtn, nextBtn;

    public View inputTouchLayout;
    public View answerInputLayout;
    public TextView answerInputSureBtn;
    public EditText answerInputEditText;
    /**
     * Keyboard helper created in showInputLayout and dismissed when the input panel closes or the
     * activity is destroyed.
     */
    public KeyboardUtil inputPopup;

    public Dialog submittingDialog;
    /**
     * Running uploads keyed by big position, "_", small position and local path joined together,
     * so position 1,2 with path p gives "1_2p". An entry is removed when cancelled in deleteImage
     * or when UploadCallback reports a result.
     */
    public HashMap<String, ImagePicker> uploadTasks = new HashMap<>();
    /**
     * Delayed auto-advance after a single-choice answer. The runnable only moves if it is still
     * the instance stored here, so replacing or clearing this field cancels an earlier one.
     */
    public Runnable pendingRunnable;

    /**
     * Subscriber of the running submit request. The submitting dialog's dismiss listener disposes
     * it.
     */
    public BaseSubscriber<TimuTikuSubmittedEntity> submitCallback;

    public TimuList timuList;
    /**
     * Answers indexed exactly like questionGroups, with the outer list per page and the inner list
     * per sub-question. It stays empty for a finished list, so lookups then return null.
     */
    public ArrayList<ArrayList<AnswerItem>> answerEntities = new ArrayList<>();
    /**
     * One list per pager page. A group holds either one question without a sub-question id, or
     * several sub-questions sharing a tiku id.
     */
    public ArrayList<ArrayList<TimuStatusEntity>> questionGroups;
    public TimuPagerAdapter pagerAdapter;
    public int currentBigPosition;
    /**
     * Selected sub-question index for each page, so each page keeps its own position while the
     * user moves between pages.
     */
    public int[] smallPositions;

    /**
     * Local temp image paths added by addUploadedImage. A path is removed and its file deleted on
     * upload success or deletion; any left over are deleted in onDestroy.
     */
    public ArrayList<String> uploadingPaths = new ArrayList<>();

    // Extra info
    public String returnPath;
    /**
     * Together with returnPath, this holds a cropped-image result that arrived before the question
     * groups existed. loadTimuList applies and clears it after a restore from saved state.
     */
    public String extraInfo;

    /**
     * @param pageType       具体页面类型
     * @param assignmentId   作业id
     * @param partId         部分id
     * @param curriculumId   课程id
     * @param lessonId       课次id
     * @param defaultPos     默认展示的题目的索引，从0开始
     * @param checkWrong     已完成时是否只展示错题
     * @param isFromCheckBtn 是否从作答结果页进入
     */
    public static void start(Context context, int pageType, String assignmentId, String partId, String curriculumId, String lessonId, int defaultPos, boolean checkWrong, boolean isFromCheckBtn) {
        // Extra keys here must match readIntentExtras: defaultPos is stored as "defaultPosition",
        // checkWrong as "isCheckWrong" and isFromCheckBtn as "isFromResult".
        Intent intent = new Intent(context, TimuTikuPagerActivity.class);
        intent.putExtra("pageType", pageType);
        intent.putExtra("assignmentId", assignmentId);
        intent.putExtra("partId", partId);
        intent.putExtra("curriculumId", curriculumId);
        intent.putExtra("lessonId", lessonId);
        intent.putExtra("defaultPosition", defaultPos);
        intent.putExtra("isCheckWrong", checkWrong);
        intent.putExtra("isFromResult", isFromCheckBtn);
        context.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only on request code 1003 with RESULT_OK and a non-empty "return_path". Any other
        // result is ignored.
        if (requestCode == 1003 && resultCode == Activity.RESULT_OK && data != null && !TextUtils.isEmpty(data.getStringExtra("return_path"))) {
            String retPath = data.getStringExtra("return_path");
            String extraInfo = data.getStringExtra("extra_info");

            File file = new File(retPath);
            // A missing file is reported with a toast and nothing is added to the answers.
            if (!file.exists()) {
                ToastUtils.show(this, R.string.file_not_exist, null, 0, 1);
                return;
            }

            // Before loadTimuList has built the groups there is no answer item to add to, so the
            // path and extra are parked in fields until the data loads.
            if (questionGroups == null) {
                returnPath = retPath;
                this.extraInfo = extraInfo;
            } else {
                returnPath = null;
                this.extraInfo = null;

                // The extra holds "big_small" positions. For example, "2_0" adds the image to page
                // 2, sub-question 0.
                String[] parts = extraInfo.split("_");
                addUploadedImage(Integer.valueOf(parts[0]), Integer.valueOf(parts[1]), retPath);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_timu_tiku_pager;
    }

    @Override
    public String getLogTag() {
        return "TimuTikuPagerActivity";
    }

    @Override
    public void initializeViews() {
        bindViews();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void setViewListeners() {
        backImage.setOnClickListener(clickListener);
        answerSheetLayout.setOnClickListener(clickListener);
        previousBtn.setOnClickListener(clickListener);
        nextBtn.setOnClickListener(clickListener);

        bindListeners();
    }

    /**
     * Counts as loaded once loadTimuList has created the adapter. onSaveInstanceState uses this to
     * skip saving before then.
     */
    @Override
    public boolean isDataLoaded() {
        return pagerAdapter != null;
    }

    @Override
    public void onBackPressed() {
        // Back closes the answer-sheet drawer first, then the input panel, and only then leaves
        // the screen.
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        } else if (answerInputLayout.getVisibility() == View.VISIBLE) {
            hideInputLayout();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A logged-out user, or extras that fail to read, ends the screen before any request is
        // made.
        if (!AppSession.getInstance().isLoggedIn()) {
            finish();
            return;
        }

        if (!readIntentExtras(savedInstanceState)) {
            finish();
            return;
        }


        // Recorded so loadTimuList can recreate the restored fragments and apply a cropped image
        // that came back during the restore.
        fromSavedState = savedInstanceState != null;

        showLoading();
        // Loading is a chain: ensureTemplateLoaded makes sure a template is cached, then calls
        // loadTimuList.
        ensureTemplateLoaded();
    }

    @Override
    public void onDestroy() {
        // Each running upload is cancelled, so no upload callback works on this activity after
        // teardown.
        for (Map.Entry<String, ImagePicker> entry : uploadTasks.entrySet()) {
            ImagePicker picker = entry.getValue();
            if (picker != null) {
                picker.cancel();
            }
        }

        uploadTasks.clear();

        if (inputPopup != null) {
            inputPopup.dismiss();
            inputPopup = null;
        }

        super.onDestroy();

        // Temp images still listed, from failed or unfinished uploads, are deleted once the
        // activity is torn down.
        for (String path : uploadingPaths) {
            TempFileUtils.delete(path);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (!isDataLoaded()) {
            return;
        }

        if (questionGroups == null || questionGroups.size() <= 0) {
            return;
        }

        if (smallPositions == null || smallPositions.length <= 0) {
            return;
        }

        // Flattens the position into one index that readIntentExtras reads back as
        // defaultPosition. With group sizes 1, 3, 2, page 1 and sub-question 2, the result is 1 +
        // 2 = 3.
        int resultPos = 0;
        for (int i = 0; i < currentBigPosition; ++i) {
            resultPos += questionGroups.get(i).size();
        }

        resultPos += smallPositions[currentBigPosition];

        outState.putInt("currentPos", resultPos);
    }

    public int getCurrentBigPosition() {
        return currentBigPosition;
    }

    /**
     * Stores a page's sub-question index; only the visible page also refreshes the counter and
     * buttons. Pages outside the array are ignored.
     */
    public void setCurrentSmallPosition(int bigPosition, int smallPosition) {
        if (smallPositions != null && bigPosition < smallPositions.length) {
            smallPositions[bigPosition] = smallPosition;

            if (bigPosition == currentBigPosition) {
                showPosition(currentBigPosition, smallPositions[currentBigPosition], false);
            }
        }
    }

    /**
     * Returns 0 for a page outside the array or before the groups are built.
     */
    public int getCurrentSmallPosition(int bigPosition) {
        if (smallPositions == null || bigPosition >= smallPositions.length) {
            return 0;
        }

        return smallPositions[bigPosition];
    }

    /**
     * Returns null when either index is out of range, which includes every position of a finished
     * list, since answerEntities is then empty.
     */
    public AnswerItem getTimuAnswerEntity(int bigPosition, int smallPosition) {
        if (answerEntities != null && bigPosition < answerEntities.size() && smallPosition < answerEntities.get(bigPosition).size()) {
            return answerEntities.get(bigPosition).get(smallPosition);
        }

        return null;
    }

    public ArrayList<ArrayList<AnswerItem>> getTimuAnswerList() {
        return answerEntities;
    }

    /**
     * Saves a choice answer and refreshes its sheet cell. A single-choice question with exactly
     * one selected answer auto-advances after 350 ms; any other answer cancels a pending advance.
     */
    public void updateChoiceAnswerPreferences(final int bigPosition, final int smallPosition) {
        AnswerItem item = getTimuAnswerEntity(bigPosition, smallPosition);
        AnswerPreferences.save(getApplicationContext(), pageType, assignmentId, partId, item.getQuestionId(), item.getSubQuestionId(), item.getAnswers());
        updateAnswerSheet(bigPosition, smallPosition);

        if (item.getAnswers() != null && item.getAnswers().size() == 1 && questionGroups.get(bigPosition).get(smallPosition).isTypeSingleChoice()) {
            pendingRunnable = new Runnable() {
                @Override
                public void run() {
                    // Skips the move if the activity is going away during the delay.
                    if (isDestroyed() || isFinishing()) {
                        return;
                    }

                    // A newer runnable has replaced this one, so this stale one must not move.
                    if (pendingRunnable != this) {
                        return;
                    }

                    pendingRunnable = null;
                    moveToNext();
                }
            };

            // Posted on the pager, so removeCallbacks on the same view here and in the page-change
            // listener can cancel it.
            viewPager.postDelayed(pendingRunnable, 350);
        } else {
            if (pendingRunnable != null) {
                viewPager.removeCallbacks(pendingRunnable);
                pendingRunnable = null;
            }
        }
    }

    /**
     * Saves a blank answer and refreshes its sheet cell. It never auto-advances.
     */
    public void updateBlankAnswerPreferences(int bigPosition, int smallPosition) {
        AnswerItem item = getTimuAnswerEntity(bigPosition, smallPosition);
        AnswerPreferences.save(getApplicationContext(), pageType, assignmentId, partId, item.getQuestionId(), item.getSubQuestionId(), item.getAnswers());
        updateAnswerSheet(bigPosition, smallPosition);
    }

    /**
     * Retries the upload of a path already in the item's answers. It adds no new answer entry or
     * upload state.
     */
    public void reUploadImage(int bigPosition, int smallPosition, String path) {
        updateAnswerSheet(bigPosition, smallPosition);
        startUploadTask(bigPosition, smallPosition, path);
    }

    public void deleteImage(int bigPosition, int smallPosition, String path) {
        // This key format must match startUploadTask and UploadCallback, or the running task won't
        // be found to cancel.
        String key = bigPosition + "_" + smallPosition + path;
        ImagePicker picker = uploadTasks.get(key);
        if (picker != null) {
            picker.cancel();
            uploadTasks.remove(key);
        }

        AnswerItem item = getTimuAnswerEntity(bigPosition, smallPosition);
        // Saves the item's saved-answer list in place of the full answer list.
        AnswerPreferences.save(getApplicationContext(), pageType, assignmentId, partId, item.getQuestionId(), item.getSubQuestionId(), item.getSavedAnswers());

        updateAnswerSheet(bigPosition, smallPosition);
        uploadingPaths.remove(path);
        TempFileUtils.delete(path);
    }

    /**
     * Opens the shared text-input panel for a blank answer and does nothing if the panel is
     * already visible. The callback is kept in the panel's tag for hideInputLayout, and the
     * watcher in the edit text's tag so it can be swapped out later.
     */
    @Override
    public void showInputLayout(String curText, TextWatcher watcher, AnswerInputCallback callback, KeyboardUtil.KeyboardListener keyboardListener) {
        if (answerInputLayout == null || answerInputLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        View aboveView = findViewById(R.id.drawer_parent_layout);
        if (inputPopup != null) {
            inputPopup.dismiss();
        }

        if (answerInputLayout.getVisibility() == View.VISIBLE) {
            aboveView = answerInputLayout;
        }

        // The keyboard helper is created with the bottom of the layout above the input panel.
        inputPopup = new KeyboardUtil(this, aboveView.getBottom(), keyboardListener);
        // The bottom buttons are hidden while typing; hideInputLayout brings them back through
        // showPosition.
        bottomBtnLayout.setVisibility(View.GONE);
        inputTouchLayout.setVisibility(View.VISIBLE);

        ImageLoadUtil.startAnimation(this, answerInputLayout, R.anim.timu_input_fade_in);
        answerInputLayout.setTag(callback);
        answerInputEditText.setText(curText);
        // Moves the cursor to the end of the prefilled text.
        answerInputEditText.setSelection(answerInputEditText.getText().length());

        // Detaches the previous question's watcher before attaching the new one; otherwise both
        // would react to typing.
        Object watcherObj = answerInputEditText.getTag();
        if (watcherObj != null && watcherObj instanceof TextWatcher) {
            answerInputEditText.removeTextChangedListener((TextWatcher) watcherObj);
        }

        answerInputEditText.setTag(watcher);
        answerInputEditText.addTextChangedListener(watcher);

        answerInputEditText.requestFocus();
        KeyboardUtils.showKeyboard(this, answerInputEditText);
    }

    /**
     * Closes the input panel and hands the trimmed text to the callback saved by showInputLayout.
     * It does nothing if the panel isn't visible.
     */
    public void hideInputLayout() {
        if (answerInputLayout == null || answerInputLayout.getVisibility() != View.VISIBLE) {
            return;
        }

        if (inputPopup != null) {
            inputPopup.dismiss();
            inputPopup = null;
        }

        inputTouchLayout.setVisibility(View.GONE);
        // true fades the bottom buttons back in, since showInputLayout hid them.
        showPosition(currentBigPosition, smallPositions[currentBigPosition], true);

        // The callback and text are read before the tags and views are cleared, and the callback
        // runs last, after the panel is fully closed.
        AnswerInputCallback callback = (AnswerInputCallback) answerInputLayout.getTag();
        String inputText = answerInputEditText.getText().toString().trim();
        answerInputLayout.setVisibility(View.GONE);
        answerInputLayout.setTag(null);

        Object watcherObj = answerInputEditText.getTag();
        if (watcherObj != null && watcherObj instanceof TextWatcher) {
            answerInputEditText.removeTextChangedListener((TextWatcher) watcherObj);
        }

        answerInputEditText.setTag(null);
        KeyboardUtils.hideKeyboard(this, answerInputEditText);

        if (callback != null) {
            callback.onInputDone(inputText);
        }
    }

    public final void ensureTemplateLoaded() {
        // The template is fetched only when UserSession has none cached, and the question list
        // loads only after a template exists.
        if (UserSession.getQuestionTemplate(getApplicationContext()) == null) {
            final Observable<QuestionTemplate> observable = ApiClient.getInstance().getRetrofit().getTimuApi().getTemplate()
                    .subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread());
            final BaseSubscriber<QuestionTemplate> callback = new BaseSubscriber<QuestionTemplate>() {

                @Override
                public void onData(QuestionTemplate data) {
                    UserSession.saveQuestionTemplate(getApplicationContext(), data);
                    loadTimuList();
                }

                @Override
                public void showError(int errorCode, String errorMsg, boolean showMsg) {
                    // A failed template request shows the network error view, whose retry button
                    // restarts this method.
                    showNetError();
                }
            };
            ApiClient.subscribe(observable, callback);
            addRetrofitSubscriber(callback);
        } else {
            loadTimuList();
        }
    }

    public final void loadTimuList() {
        Observable<TimuList> observable = ApiClient.getInstance().getRetrofit().getTimuApi().fetchTimuList(pageType, assignmentId, partId, lessonId);
        BaseSubscriber<TimuList> callback = new BaseSubscriber<TimuList>() {
            @Override
            public void onData(TimuList data) {
                // A finished list opened normally goes straight to the result screen, and this
                // screen closes.
                if (data.isFinished() && !fromResult) {
                    TimuTikuAnswerResultActivity.start(TimuTikuPagerActivity.this, pageType, assignmentId, partId, curriculumId, lessonId);
                    TimuTikuPagerActivity.this.finish();
                    return;
                }

                // Opening from the result screen only applies to finished work; otherwise this
                // screen just closes.
                if (fromResult && !data.isFinished()) {
                    finish();
                    return;
                }


                // In wrong-only mode the list is replaced before grouping, so pages, counts and
                // the guide check cover just the wrong questions.
                if (data.isFinished() && checkWrong) {
                    data.setTimuList(data.getWrongTimuList());
                }

                // 解码教师评语
                for (TimuStatusEntity entity : data.getTimuList()) {
                    entity.setTeacherComment(TeacherCommentDecoder.decode(getApplicationContext(), entity.getTeacherComment()));
                }

                // Order matters: initQuestionGroups sets timuList and the groups, which
                // buildAnswerEntities, showContentView and the adapter all read.
                initQuestionGroups(data);
                buildAnswerEntities();

                showContentView();
                pagerAdapter = new TimuPagerAdapter(getSupportFragmentManager());
                viewPager.setAdapter(pagerAdapter);
                viewPager.setCurrentItem(currentBigPosition, false);
                // Only shows a position if the page index falls inside smallPositions.
                if (smallPositions.length > currentBigPosition) {
                    showPosition(currentBigPosition, smallPositions[currentBigPosition], false);
                }

                // The answer sheet is filled only while answering. A finished list keeps its
                // drawer locked and its sheet button hidden.
                if (!timuList.isFinished()) {
                    answerSheetView.setData(answerEntities);
                }

                if (fromSavedState) {
                    fromSavedState = false;

                    // Posted to run after the pager has set up. The refresh recreates every
                    // restored page (see getItemPosition), then a cropped image that arrived
                    // during the restore is added, and only while answering.
                    viewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            pagerAdapter.notifyDataSetChanged();

                            if (!timuList.isFinished() && !TextUtils.isEmpty(returnPath)) {
                                String[] parts = extraInfo.split("_");
                                addUploadedImage(Integer.valueOf(parts[0]), Integer.valueOf(parts[1]), returnPath);
                                returnPath = null;
                                extraInfo = null;
                            }
                        }
                    });
                }

                showGuideIfNeeded();
            }

            @Override
            public void showError(int errorCode, String errorMsg, boolean showMsg) {
                showNetError();
            }
        };

        ApiClient.subscribe(observable, callback);
        addRetrofitSubscriber(callback);
    }

    /**
     * Hides the counter and sheet button, locks the drawer, and shows the error tips with a retry
     * button.
     */
    public final void showNetError() {
        currentNumText.setVisibility(View.GONE);
        totalNumText.setVisibility(View.GONE);
        answerSheetLayout.setVisibility(View.GONE);
        setDrawerSwipeEnabled(false);

        gifTipsView.hide();
        successLayout.setVisibility(View.GONE);
        tipsView.setVisibility(View.VISIBLE);
        tipsView.setTips(R.drawable.tips_not_net, getString(R.string.net_error), getString(R.string.tips_onClick_refresh));
        // Retry restarts the whole loading chain, template check included.
        tipsView.getButtonTextView().setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                showLoading();
                ensureTemplateLoaded();
            }
        });
    }

    /**
     * Same header reset as the error view, but with the animated loading tips instead.
     */
    public final void showLoading() {
        currentNumText.setVisibility(View.GONE);
        totalNumText.setVisibility(View.GONE);
        answerSheetLayout.setVisibility(View.GONE);
        setDrawerSwipeEnabled(false);

        gifTipsView.showGif(R.drawable.tips_timu_gif, null);
        tipsView.setVisibility(View.GONE);
        successLayout.setVisibility(View.GONE);
    }

    public final void showContentView() {
        currentNumText.setVisibility(View.VISIBLE);
        totalNumText.setVisibility(View.VISIBLE);

        // Unlocks the drawer for unfinished lists; showPosition then relocks it except on the last
        // question.
        if (timuList.isFinished()) {
            answerSheetLayout.setVisibility(View.GONE);
            setDrawerSwipeEnabled(false);
        } else {
            answerSheetLayout.setVisibility(View.VISIBLE);
            setDrawerSwipeEnabled(true);
        }

        gifTipsView.hide();
        tipsView.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
    }

    public final void bindViews() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        answerSheetView = (TimuTikuAnswerSheetView) findViewById(R.id.timuAnswerSheetView);
        backImage = (ImageView) findViewById(R.id.title_back_image);
        currentNumText = (TextView) findViewById(R.id.title_current_num_textview);
        totalNumText = (TextView) findViewById(R.id.title_total_num_textview);
        answerSheetLayout = findViewById(R.id.title_answer_sheet_layout);
        gifTipsView = (GifTipsView) findViewById(R.id.gifTipsView);
        tipsView = (CommonTipsView) findViewById(R.id.common_tips_view);
        successLayout = findViewById(R.id.success_layout);
        toolbarShadowBottom = findViewById(R.id.toolbar_sharow_bottom);
        viewPager = (FixedSpeedViewPager) findViewById(R.id.viewpager);

        bottomBtnLayout = findViewById(R.id.bottom_btn_layout);
        previousBtn = (TextView) findViewById(R.id.bottom_previous_btn);
        nextBtn = (TextView) findViewById(R.id.bottom_next_btn);

        inputTouchLayout = findViewById(R.id.input_touch_layout);
        answerInputLayout = findViewById(R.id.answer_input_layout);
        answerInputSureBtn = (TextView) findViewById(R.id.answer_input_sure_btn);
        answerInputEditText = (EditText) findViewById(R.id.answer_input_edittext);

        // Page switches animate over 350 ms.
        viewPager.setScrollDuration(350);
        answerSheetView.setTimuAnswerSheetListener(answerSheetListener);
        answerSheetView.setPageType(pageType);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                // Changing page cancels any pending single-choice auto-advance, then shows that
                // page's remembered sub-question.
                if (pendingRunnable != null) {
                    viewPager.removeCallbacks(pendingRunnable);
                    pendingRunnable = null;
                }

                showPosition(position, smallPositions[position], false);
            }
        });
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Once open, the drawer stays unlocked so the user can swipe it shut.
                setDrawerSwipeEnabled(true);
                answerSheetView.showTips();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);

                // After closing while answering, swipe-opening stays enabled only when the last
                // page is showing.
                if (timuList != null && !timuList.isFinished()) {
                    int itemCount = pagerAdapter == null ? 0 : pagerAdapter.getCount();
                    if (viewPager.getCurrentItem() == itemCount - 1) {
                        setDrawerSwipeEnabled(true);
                    } else {
                        setDrawerSwipeEnabled(false);
                    }
                }

                answerSheetView.showTips();
            }
        });

        // No dim is drawn behind the drawer, and the edge that starts a drag is widened to half
        // the screen width.
        drawerLayout.setScrimColor(Color.TRANSPARENT);
        widenDrawerEdge(this, drawerLayout, 0.5F);
        // Stays locked until content loads.
        setDrawerSwipeEnabled(false);
    }

    public final void bindListeners() {
        // Touching outside the input panel closes it and consumes the touch; otherwise the touch
        // passes through.
        inputTouchLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (answerInputLayout.getVisibility() == View.VISIBLE) {
                    hideInputLayout();
                    return true;
                }

                return false;
            }
        });
        answerInputSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputLayout();
            }
        });
        answerInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Done action closes the panel the same way as the confirm button.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideInputLayout();
                    return true;
                }

                return false;
            }
        });

        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // total is the text length after the edit. For example, 98 characters with 5 typed
                // and none replaced gives 103, which is over 100, so the whole insertion is
                // dropped with a toast. Returning null keeps the edit as typed.
                int sourceLen = end - start;
                int destLen = dend - dstart;
                int current = dest.length();
                int total = sourceLen + current - destLen;

                if (total > 100) {
                    ToastUtils.show(TimuTikuPagerActivity.this, "最多输入100字", null, 0, 1);
                    return "";
                }

                return null;
            }
        };
        answerInputEditText.setFilters(new InputFilter[]{filter});
    }

    public final void openDrawer() {
        // Opening does not depend on the lock mode; see setDrawerSwipeEnabled.
        if (!drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.openDrawer(Gravity.RIGHT);
        }
    }

    public final void closeActivity() {
        finish();
    }

    public final void moveToNext() {
        // Stops if the current page has no entry in smallPositions.
        if (smallPositions.length <= currentBigPosition) {
            return;
        }

        // On the last sub-question of the last page, next opens the answer-sheet drawer instead of
        // moving.
        if (currentBigPosition == questionGroups.size() - 1 && smallPositions[currentBigPosition] == questionGroups.get(currentBigPosition).size() - 1) {
            if (!drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                drawerLayout.openDrawer(Gravity.RIGHT);
            }

            return;
        }

        // At the end of a group this moves to the first sub-question of the next page; otherwise
        // it steps within the page. Either way an event tells the page fragment which sub-question
        // to show, and its boolean is true only for moves inside a page.
        if (questionGroups.get(currentBigPosition).size() - 1 == smallPositions[currentBigPosition]) {
            currentBigPosition += 1;
            smallPositions[currentBigPosition] = 0;
            viewPager.setCurrentItem(currentBigPosition);

            EventBus.getInstance().post(new SubPageSelectEvent(currentBigPosition, 0, false));
        } else {
            smallPositions[currentBigPosition] += 1;
            EventBus.getInstance().post(new SubPageSelectEvent(currentBigPosition, smallPositions[currentBigPosition], true));
        }

        // Refreshes the counter, buttons and drawer lock for the new position.
        showPosition(currentBigPosition, smallPositions[currentBigPosition], false);
    }

    public final void moveToPrevious() {
        if (smallPositions.length <= currentBigPosition) {
            return;
        }

        // At the start of a group this goes to the last sub-question of the previous page. It
        // relies on the previous button being hidden at flat position 0, which showPosition
        // handles.
        if (smallPositions[currentBigPosition] == 0) {
            currentBigPosition -= 1;
            smallPositions[currentBigPosition] = questionGroups.get(currentBigPosition).size() - 1;
            viewPager.setCurrentItem(currentBigPosition);

            EventBus.getInstance().post(new SubPageSelectEvent(currentBigPosition, questionGroups.get(currentBigPosition).size() - 1, false));
        } else {
            smallPositions[currentBigPosition] -= 1;

            EventBus.getInstance().post(new SubPageSelectEvent(currentBigPosition, smallPositions[currentBigPosition], true));
        }

        showPosition(currentBigPosition, smallPositions[currentBigPosition], false);
    }

    public final void dismissSubmittingDialog() {
        // Works when there is no dialog or it is already hidden; the field is cleared either way.
        if (submittingDialog != null && submittingDialog.isShowing()) {
            submittingDialog.dismiss();
        }

        submittingDialog = null;
    }

    /**
     * 创建 answerEntities，此方法必须放在 initQuestionGroups 后面调用
     */
    public final void buildAnswerEntities() {
        // Cleared first, so a reload doesn't append a second set of answers.
        answerEntities.clear();

        // A finished list needs no editable answers, so it leaves the list empty.
        if (timuList.isFinished()) {
            return;
        }

        int bigPosition = 0;
        for (ArrayList<TimuStatusEntity> group : questionGroups) {
            ArrayList<AnswerItem> answerGroup = new ArrayList<>();
            int smallPosition = 0;

            for (TimuStatusEntity entity : group) {
                AnswerItem item = new AnswerItem();
                item.setQuestionId(entity.getQuestionId());
                item.setSubQuestionId(entity.getSubQuestionId());
                item.setBigPosition(bigPosition);
                item.setSmallPosition(smallPosition);
                item.setQuestionType(entity.getQuestionType());

                // 载入保存的本地作答
                item.setAnswers(AnswerPreferences.load(getApplicationContext(), pageType, assignmentId, partId, entity.getQuestionId(), entity.getSubQuestionId()));

                // Items that are neither choice nor fill-blank are sent as picture URLs in
                // onSubmit. Each saved entry counts as already uploaded and gets one SUCCESS
                // state, keeping uploadStates the same length as answers, which the upload code
                // indexes in parallel.
                if (!entity.isTypeChoice() && !entity.isTypeFillBlank()) {
                    for (int i = 0; i < item.getAnswers().size(); ++i) {
                        item.getUploadStates().add(AnswerItem.UploadState.SUCCESS);
                    }
                }

                answerGroup.add(item);
                smallPosition += 1;
            }

            answerEntities.add(answerGroup);
            bigPosition += 1;
        }
    }

    /**
     * 引导未显示过、未完成作答、题目多于一道且有网络时，弹出答题引导
     */
    public final void showGuideIfNeeded() {
        if (AnswerPreferences.isGuideShown(this)) {
            return;
        }

        if (timuList == null || timuList.isFinished()) {
            return;
        }

        if (timuList.getTimuList().size() <= 1) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(this)) {
            return;
        }

        // The guide is marked shown right after display, so it appears at most once.
        new TimuGuideDialog(this).show();
        AnswerPreferences.markGuideShown(this);
    }

    public final boolean readIntentExtras(Bundle savedInstanceState) {
        Intent intent = getIntent();
        pageType = intent.getIntExtra("pageType", 0);
        assignmentId = intent.getStringExtra("assignmentId");
        partId = intent.getStringExtra("partId");
        curriculumId = intent.getStringExtra("curriculumId");
        lessonId = intent.getStringExtra("lessonId");

        // After recreation, the flat position saved by onSaveInstanceState takes the place of the
        // intent's default.
        if (savedInstanceState == null) {
            defaultPosition = intent.getIntExtra("defaultPosition", 0);
        } else {
            defaultPosition = savedInstanceState.getInt("currentPos", 0);
        }

        checkWrong = intent.getBooleanExtra("isCheckWrong", false);
        fromResult = intent.getBooleanExtra("isFromResult", false);

        // Always returns true.
        return true;
    }

    /**
     * LOCK_MODE_LOCKED_CLOSED stops the user from swiping the drawer open, while openDrawer can
     * still open it from code. That is why next and the sheet button work while it is locked.
     */
    public final void setDrawerSwipeEnabled(boolean enabled) {
        if (enabled) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    public final void widenDrawerEdge(Activity context, DrawerLayout drawerLayout, float widthPercent) {
        if (context == null || drawerLayout == null) {
            return;
        }

        //find ViewDragHelper and set it accessible
        try {
            // Reads DrawerLayout's private right-edge drag helper by reflection and raises its
            // edge size to at least widthPercent of the display width. For example, a
            // 1080-pixel-wide display with 0.5 gives 540, unless the current edge is already
            // larger. Any failure is printed and the default edge stays.
            Field rightDraggerField = drawerLayout.getClass().getDeclaredField("mRightDragger");
            rightDraggerField.setAccessible(true);
            ViewDragHelper rightDragger = (ViewDragHelper) rightDraggerField.get(drawerLayout);
            Field edgeSizeField = rightDragger.getClass().getDeclaredField("mEdgeSize");
            edgeSizeField.setAccessible(true);
            int edgeSize = edgeSizeField.getInt(rightDragger);
            //set new edgeSize
            Point displaySize = new Point();
            context.getWindowManager().getDefaultDisplay().getSize(displaySize);
            edgeSizeField.setInt(rightDragger, Math.max(edgeSize,
                    (int) (displaySize.x * widthPercent)));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public final void startUploadTask(final int bigPosition, final int smallPosition, final String path) {
        // One picker per image, so its callback sees a single path in either its success or
        // failure list.
        ArrayList<String> picPaths = new ArrayList<>();
        picPaths.add(path);

        ImagePicker picker = new ImagePicker(picPaths, true, new UploadCallback(this, bigPosition, smallPosition));

        // The same key is built in deleteImage and UploadCallback to find or drop this task.
        String key = bigPosition + "_" + smallPosition + path;
        uploadTasks.put(key, picker);
        picker.start();
    }

    public final void initQuestionGroups(TimuList data) {
        timuList = data;
        questionGroups = new ArrayList<>();

        int position = 0;
        // Builds pages in list order. An entry with a sub-question id joins the nearest earlier
        // page whose first entry has the same tiku id, otherwise it starts a new page; an entry
        // without one always gets its own page.
        for (TimuStatusEntity timuStatusEntity : data.getTimuList()) {
            if (!TextUtils.isEmpty(timuStatusEntity.getSubQuestionId())) {
                boolean handled = false;
                for (int i = position - 1; i >= 0; --i) {
                    // Pages whose first entry has no tiku id are skipped as join targets.
                    if (TextUtils.isEmpty(questionGroups.get(i).get(0).getTikuId())) {
                        continue;
                    }

                    if (questionGroups.get(i).get(0).getTikuId().equals(timuStatusEntity.getTikuId())) {
                        questionGroups.get(i).add(timuStatusEntity);
                        handled = true;
                        break;
                    }
                }

                if (!handled) {
                    questionGroups.add(new ArrayList<TimuStatusEntity>());
                    questionGroups.get(position).add(timuStatusEntity);
                    position += 1;
                }
            } else {
                questionGroups.add(new ArrayList<TimuStatusEntity>());
                questionGroups.get(position).add(timuStatusEntity);
                position += 1;
            }
        }

        // Every page starts at its first sub-question.
        smallPositions = new int[questionGroups.size()];
        for (int i = 0; i < smallPositions.length; ++i) {
            smallPositions[i] = 0;
        }

        currentBigPosition = 0;
        int count = 0, small = 0;
        // Maps defaultPosition to a page and sub-question. With sizes 1, 3, 2 and defaultPosition
        // 3, the running count first reaches 4 at page 1, so the result is page 1, sub-question 3
        // - (4 - 3) = 2. A position past the end leaves page 0, sub-question 0.
        for (int i = 0, size = questionGroups.size(); i < size; ++i) {
            count += questionGroups.get(i).size();
            if (count - 1 >= defaultPosition) {
                currentBigPosition = i;
                small = defaultPosition - (count - questionGroups.get(i).size());
                break;
            }
        }

        if (currentBigPosition < smallPositions.length) {
            smallPositions[currentBigPosition] = small;
        }
    }

    /**
     * Central view update for a position: stores it as current, then recomputes the counter,
     * bottom buttons, drawer lock and toolbar shadow. When t is true the bottom bar fades in
     * instead of simply becoming visible.
     */
    public final void showPosition(int bigPosition, int smallPosition, boolean t) {
        currentBigPosition = bigPosition;
        smallPositions[currentBigPosition] = smallPosition;

        // current is the 0-based flat index; the title shows current + 1 over the total count of
        // questions.
        int current = 0;
        if (questionGroups != null) {
            for (int i = 0; i < bigPosition; ++i) {
                current += questionGroups.get(i).size();
            }

            current += smallPosition;
        }

        int total = 0;
        if (questionGroups != null) {
            for (ArrayList group : questionGroups) {
                total += group.size();
            }
        }

        currentNumText.setText(String.valueOf(current + 1));
        totalNumText.setText("/" + total);

        // A finished list with at most one question hides the navigation bar entirely.
        if (total <= 1 && timuList != null && timuList.isFinished()) {
            bottomBtnLayout.setVisibility(View.GONE);
        } else {
            if (t) {
                ImageLoadUtil.startAnimation(this, bottomBtnLayout, R.anim.timu_input_fade_in);
            } else {
                bottomBtnLayout.setVisibility(View.VISIBLE);
            }
        }

        previousBtn.setVisibility(current > 0 ? View.VISIBLE : View.GONE);
        // While answering, next is always shown and becomes the answer-sheet button on the last
        // question. When reviewing, it disappears on the last question.
        if (timuList != null && !timuList.isFinished()) {
            nextBtn.setVisibility(View.VISIBLE);
            nextBtn.setText(current >= total - 1 ? "答题卡" : "下一题");
        } else {
            nextBtn.setVisibility(current < total - 1 ? View.VISIBLE : View.GONE);
            nextBtn.setText("下一题");
        }

        // While answering, swipe-opening the answer sheet is allowed only on the last question.
        if (timuList != null && !timuList.isFinished()) {
            if (current == total - 1) {
                setDrawerSwipeEnabled(true);
            } else {
                setDrawerSwipeEnabled(false);
            }
        }

        // The toolbar shadow follows the bottom bar's visibility.
        if (bottomBtnLayout.getVisibility() == View.VISIBLE) {
            toolbarShadowBottom.setVisibility(View.VISIBLE);
        } else {
            toolbarShadowBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Every answer change and upload result ends here, forwarding the position to the sheet view's
     * selectQuestion.
     */
    public void updateAnswerSheet(int bigPosition, int smallPosition) {
        answerSheetView.selectQuestion(bigPosition, smallPosition);
    }

    public final void addUploadedImage(final int bigPosition, final int smallPosition, final String path) {
        Logger.debugIfEnabled("TimuTikuPagerActivity", "addImage " + path);

        // The path is tracked for cleanup, then appended to answers with an UPLOADING state at the
        // same index. The event lets the page show the image before the upload ends.
        uploadingPaths.add(path);

        AnswerItem item = getTimuAnswerEntity(bigPosition, smallPosition);
        item.getAnswers().add(path);
        item.getUploadStates().add(AnswerItem.UploadState.UPLOADING);

        EventBus.getInstance().post(new ImageUploadEvent(bigPosition, smallPosition, path, null, AnswerItem.UploadState.UPLOADING));

        updateAnswerSheet(bigPosition, smallPosition);
        startUploadTask(bigPosition, smallPosition, path);
    }

    /**
     * The picked picture goes to cropping before any upload, with a file name built from the
     * current time in milliseconds.
     */
    public final void startCrop(String localPath, String extra) {
        CropActivity.startForResult(
                this,
                localPath,
                CacheDirs.getImageCacheDir(this),
                System.currentTimeMillis() + ".jpg",
                -1,
                -1,
                extra);
    }

    @Override
    public void onPictureSelected(String localPath, String extra) {
        super.onPictureSelected(localPath, extra);
        startCrop(localPath, extra);
    }

    @Override
    public void onPicturesSelected(ArrayList<String> localPaths, String extra) {
        super.onPicturesSelected(localPaths, extra);
        // Only the first of several picked pictures is cropped.
        startCrop(localPaths.get(0), extra);
    }

    /**
     * Routes the header and bottom-bar clicks to close, open the answer sheet, or step back and
     * forward.
     */
    public ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v == backImage) {
                closeActivity();
            } else if (v == answerSheetLayout) {
                openDrawer();
            } else if (v == previousBtn) {
                moveToPrevious();
            } else if (v == nextBtn) {
                moveToNext();
            }
        }
    };
    public TimuTikuAnswerSheetView.AnswerSheetListener answerSheetListener = new TimuTikuAnswerSheetView.AnswerSheetListener() {
        @Override
        public void onQuestionSelected(int bigPosition, int smallPosition) {
            if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                drawerLayout.closeDrawer(Gravity.RIGHT);
            }

            // Jumps to the chosen page without animation and posts an event so the page fragment
            // selects the chosen sub-question.
            currentBigPosition = bigPosition;
            smallPositions[currentBigPosition] = smallPosition;
            viewPager.setCurrentItem(currentBigPosition, false);

            EventBus.getInstance().post(new SubPageSelectEvent(currentBigPosition, smallPosition, false));
        }

        @Override
        public void onBack() {
            if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                drawerLayout.closeDrawer(Gravity.RIGHT);
            }
        }

        @Override
        public void onSubmit() {
            // Empty assignment or part ids are sent as null; other values are parsed as integers.
            final TimuTikuSubmitParams params = new TimuTikuSubmitParams(pageType, TextUtils.isEmpty(assignmentId) ? null : Integer.valueOf(assignmentId), TextUtils.isEmpty(partId) ? null : Integer.valueOf(partId), lessonId, new ArrayList<TimuTikuSubmitItemParams>());
            for (ArrayList<AnswerItem> entities1 : answerEntities) {
                for (AnswerItem item : entities1) {
                    TimuTikuSubmitItemParams itemParams = new TimuTikuSubmitItemParams();
                    itemParams.setQuestionId(Integer.valueOf(item.getQuestionId()));
                    itemParams.setSubQuestionId(TextUtils.isEmpty(item.getSubQuestionId()) ? null : item.getSubQuestionId());
                    // Each item sends exactly one form of answer: the choice answer, the blank
                    // text, or the picture URLs.
                    if (item.isChoice()) {
                        itemParams.setStuAnswer(item.getChoiceAnswer());
                    } else if (item.isBlank()) {
                        itemParams.setStuAnswer(item.getBlankAnswer());
                    } else {
                        itemParams.setStuPicUrls(item.getPicUrls());
                    }

                    params.getSubmitQuestionList().add(itemParams);
                }
            }

            // The sheet status is updated and the submitting dialog shown before the request
            // starts.
            answerSheetView.updateStatus(true, false, false, false);
            showSubmittingDialog();

            Observable<TimuTikuSubmittedEntity> observable2 = ApiClient.getInstance().getRetrofit().getTimuApi().submitTimuTiku(params);
            BaseSubscriber<TimuTikuSubmittedEntity> callback2 = new BaseSubscriber<TimuTikuSubmittedEntity>() {
                @Override
                public void showError(int errorCode, String errorMsg, boolean showMsg) {
                    dismissSubmittingDialog();

                    // Error code 20000000 sends the user to the result screen with a toast and
                    // closes this one. Any other error only resets the sheet status.
                    if (errorCode == 20000000) {
                        ToastUtils.show(TimuTikuPagerActivity.this, "您已提交过了", null, 1, 1);
                        TimuTikuAnswerResultActivity.start(TimuTikuPagerActivity.this, pageType, assignmentId, partId, curriculumId, lessonId);
                        finish();
                    } else {
                        answerSheetView.updateStatus(false, true, false, false);
                    }
                }

                @Override
                public void onData(TimuTikuSubmittedEntity data) {
                    dismissSubmittingDialog();

                    // 通知提交完成及完成率
                    EventBus.getInstance().post(new RefreshEvent(pageType, assignmentId, partId, curriculumId, lessonId, data.getCompletionRate()));

                    // A successful submit replaces this screen with the result screen.
                    TimuTikuAnswerResultActivity.start(TimuTikuPagerActivity.this, pageType, assignmentId, partId, curriculumId, lessonId);
                    TimuTikuPagerActivity.this.finish();
                }
            };
            ApiClient.subscribe(observable2, callback2);
            // Kept in a field so the submitting dialog's dismiss listener can dispose this
            // request.
            TimuTikuPagerActivity.this.submitCallback = callback2;
            addRetrofitSubscriber(TimuTikuPagerActivity.this.submitCallback);
        }
    };

    public final void showSubmittingDialog() {
        // Without a network no dialog is shown, though the request has already been started.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            return;
        }

        dismissSubmittingDialog();

        LayoutInflater inflater = LayoutInflater.from(this);
        View contentView = inflater.inflate(R.layout.dialog_timu_submitting, null);
        GifTipsView gifTipsView = (GifTipsView) contentView.findViewById(R.id.gifTipsView);
        gifTipsView.showLoading(R.drawable.tips_timu_gif, "正在提交…");

        submittingDialog = new Dialog(this, R.style.dialog_full_transparent);
        // Outside taps can't dismiss the dialog and with it the request.
        submittingDialog.setCanceledOnTouchOutside(false);
        submittingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        submittingDialog.setContentView(contentView);

        Window dialogWindow = submittingDialog.getWindow();

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new ColorDrawable());
        submittingDialog.setOnDismissListener(DismissListenerWrapper.wrap(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ApiClient.dispose(submitCallback);
            }
        }));

        submittingDialog.show();
    }

    /**
     * Creates one fragment per question group. A group holding one question with no sub-question
     * id gets the single-question fragment in its done or doing form; any other group gets the
     * sub-question fragment, told whether answering is still open.
     */
    public class TimuPagerAdapter extends FragmentStatePagerAdapter {

        public TimuPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            ArrayList<TimuStatusEntity> group = questionGroups.get(position);
            if (group.size() <= 1 && TextUtils.isEmpty(group.get(0).getSubQuestionId())) {
                if (timuList.isFinished()) {
                    return TimuTikuCommonNoSubFragment.newDoneInstance(pageType, position, group.get(0));
                } else {
                    return TimuTikuCommonNoSubFragment.newDoingInstance(pageType, position, group.get(0));
                }
            } else {
                return TimuTikuHasSubFragment.newInstance(pageType, position, !timuList.isFinished(), group);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // 刷新数据时所有页面都重新创建
            return -2;
        }

        @Override
        public int getCount() {
            return questionGroups == null ? 0 : questionGroups.size();
        }
    }
}
