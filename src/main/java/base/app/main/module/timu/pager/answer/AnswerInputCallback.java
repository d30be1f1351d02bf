package base.app.main.module.timu.pager.answer;

/**
 * Receives the text typed in the answer input panel when it closes.
 */
public interface AnswerInputCallback {
    /**
     * Receives the panel's text as it stood when the panel closed.
     */
    void onInputDone(String text);
}
