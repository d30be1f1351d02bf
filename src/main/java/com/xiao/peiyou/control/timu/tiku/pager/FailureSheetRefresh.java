/*
 * Runnable that refreshes the answer-sheet cell for a failed upload, reading the activity and
 * question positions from its UploadCallback.
 */
package com.xiao.peiyou.control.timu.tiku.pager;

class FailureSheetRefresh implements Runnable {
    private final UploadCallback uploadCallback;
    FailureSheetRefresh(UploadCallback uploadCallback) {
        this.uploadCallback = uploadCallback;
    }
    @Override
    public void run() {
        uploadCallback.activity.updateAnswerSheet(uploadCallback.bigPosition, uploadCallback.smallPosition);
    }
}
