/*
 * Lets a question page reach the pager that holds it. A page can check whether data has loaded,
 * read or set the current sub-position for a position, re-upload or delete an answer image, and
 * open the shared text input panel, which reports back through AnswerInputCallback.
 */
package base.app.main.module.timu.pager.answer;

import android.text.TextWatcher;

import base.app.main.util.KeyboardUtil;

/**
 * The question pager as its question pages see it.
 */
public interface BlankAnswerHost {
    boolean isDataLoaded();

    void setCurrentSmallPosition(int bigPosition, int smallPosition);

    int getCurrentSmallPosition(int bigPosition);

    void reUploadImage(int bigPosition, int smallPosition, String path);

    void deleteImage(int bigPosition, int smallPosition, String path);

    void showInputLayout(String curText, TextWatcher watcher, AnswerInputCallback callback, KeyboardUtil.KeyboardListener keyboardListener);
}
