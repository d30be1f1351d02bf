/*
 * Immutable value for one answer image. The question is located by bigPosition and smallPosition,
 * the image by its local path, and uploadState gives the stage the upload reached. All five fields
 * are final, set in the constructor, and readable directly or through getters.
 */
package base.app.main.module.event;

import base.app.main.module.timu.pager.answer.model.AnswerItem;

/**
 * An answer image of one question started uploading, was uploaded to uploadedPath, or failed.
 */
public class ImageUploadEvent {
    public final int bigPosition;
    public final int smallPosition;
    public final String localPath;
    public final String uploadedPath;
    public final AnswerItem.UploadState uploadState;

    public ImageUploadEvent(int bigPosition, int smallPosition, String localPath, String uploadedPath, AnswerItem.UploadState uploadState) {
        this.bigPosition = bigPosition;
        this.smallPosition = smallPosition;
        this.localPath = localPath;
        this.uploadedPath = uploadedPath;
        this.uploadState = uploadState;
    }

    public int getBigPosition() {
        return bigPosition;
    }

    public int getSmallPosition() {
        return smallPosition;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getUploadedPath() {
        return uploadedPath;
    }

    public AnswerItem.UploadState getUploadState() {
        return uploadState;
    }
}
