/*
 * Runnable that refreshes the answer-sheet cell after a successful upload, reading the activity
 * and question positions from its UploadCallback.
 */
package com.xiao.peiyou.control.timu.tiku.pager;

class SuccessSheetRefresh implements Runnable {
    private final UploadCallback uploadCallback;
    SuccessSheetRefresh(UploadCallback uploadCallback) {
        this.uploadCallback = uploadCallback;
    }
    @Override
    public void run() {
        uploadCallback.activity.updateAnswerSheet(uploadCallback.bigPosition, uploadCallback.smallPosition);
    }
}
