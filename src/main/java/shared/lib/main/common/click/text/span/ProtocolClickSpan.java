/*
 * Forwards a tap on the spanned text to the given listener. On each draw state update it reads the
 * colour from the application's resources rather than the widget's, and turns off the underline
 * that ClickableSpan draws by default.
 */
package shared.lib.main.common.click.text.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import core.lib.app.listener.click.ViewClickListener;

import com.xiao.peiyou.MainApplication;
import com.xiao.peiyou.R;

/**
 * A document title inside a text, in the theme colour without underline, opening on tap.
 */
public class ProtocolClickSpan extends ClickableSpan {
    private final ViewClickListener listener;

    public ProtocolClickSpan(ViewClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        listener.onClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setColor(MainApplication.getApplication().getResources().getColor(R.color.theme_color));
        paint.setUnderlineText(false);
    }
}
