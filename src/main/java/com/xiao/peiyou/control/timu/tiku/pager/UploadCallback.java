/*
 * Handles the result of one image upload for a fixed question position. On success it swaps the
 * local path in the answer list for the remote URL, marks it uploaded, saves the answers and
 * deletes the temp file. On failure it marks that path failed. Both outcomes post an
 * ImageUploadEvent, remove the task from the activity's uploadTasks and refresh the answer sheet
 * on the main thread.
 */
package com.xiao.peiyou.control.timu.tiku.pager;

import app.event.EventBus;
import base.app.main.module.event.ImageUploadEvent;
import base.app.main.module.image.ImagePicker;
import base.app.main.module.timu.AnswerPreferences;
import base.app.main.module.timu.pager.answer.model.AnswerItem;
import base.app.main.util.TempFileUtils;

import java.util.ArrayList;

class UploadCallback implements ImagePicker.UploadListener {
    final TimuTikuPagerActivity activity;
    final int bigPosition;
    final int smallPosition;

    UploadCallback(TimuTikuPagerActivity activity, int bigPosition, int smallPosition) {
        this.activity = activity;
        this.bigPosition = bigPosition;
        this.smallPosition = smallPosition;
    }

    @Override
    public void onUploadItem(ImagePicker.UploadResult result) {
    }

    @Override
    public void onUploadResult(ArrayList<ImagePicker.UploadResult> success, ArrayList<String> failure) {
        // Only the first entry of either list is used, because startUploadTask gives each picker a
        // single path.
        int successCount = success == null ? 0 : success.size();
        int failureCount = failure == null ? 0 : failure.size();

        if (successCount > 0) {
            AnswerItem item = activity.getTimuAnswerEntity(bigPosition, smallPosition);
            String localPath = success.get(0).getLocalPath();

            for (String path : item.getAnswers()) {
                if (path.equals(localPath)) {
                    // answers and uploadStates share indexes, so the same i updates both.
                    int i = item.getAnswers().indexOf(path);
                    item.getUploadStates().set(i, AnswerItem.UploadState.SUCCESS);
                    item.getAnswers().set(i, success.get(0).getRemoteUrl());
                    AnswerPreferences.save(activity.getApplicationContext(), activity.pageType, activity.assignmentId, activity.partId, item.getQuestionId(), item.getSubQuestionId(), item.getSavedAnswers());

                    EventBus.getInstance().post(new ImageUploadEvent(bigPosition, smallPosition, localPath, success.get(0).getRemoteUrl(), AnswerItem.UploadState.SUCCESS));

                    // Same key format as startUploadTask.
                    activity.uploadTasks.remove(bigPosition + "_" + smallPosition + localPath);
                    break;
                }
            }

            // runOnUiThread makes sure the sheet view is touched on the main thread.
            activity.runOnUiThread(new SuccessSheetRefresh(this));
            activity.uploadingPaths.remove(localPath);
            TempFileUtils.delete(localPath);
        } else {
            // 上传失败
            AnswerItem item = activity.getTimuAnswerEntity(bigPosition, smallPosition);
            // On failure the temp file and its uploadingPaths entry stay, so reUploadImage can
            // retry the same path and onDestroy deletes it later.
            String localPath = failure.get(0);
            for (String path : item.getAnswers()) {
                if (path.equals(localPath)) {
                    int i = item.getAnswers().indexOf(path);
                    item.getUploadStates().set(i, AnswerItem.UploadState.FAILED);

                    EventBus.getInstance().post(new ImageUploadEvent(bigPosition, smallPosition, localPath, null, AnswerItem.UploadState.FAILED));

                    activity.uploadTasks.remove(bigPosition + "_" + smallPosition + localPath);
                    break;
                }
            }

            activity.runOnUiThread(new FailureSheetRefresh(this));
        }
    }
}
