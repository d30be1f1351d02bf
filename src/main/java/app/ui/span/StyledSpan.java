/*
 * Base clickable span whose colours follow the pressed flag: the normal colour on a transparent
 * background, or the pressed colour on the pressed background.
 */
package app.ui.span;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class StyledSpan extends ClickableSpan {

    public int normalColor;
    public int pressedColor;
    public int pressedBgColor;
    public float textSize;
    public boolean underlined = false;
    public boolean pressed;

    public StyledSpan(int normalColor, int pressedColor, int pressedBgColor, boolean underlined) {
        this.normalColor = normalColor;
        this.pressedColor = pressedColor;
        this.pressedBgColor = pressedBgColor;
        this.underlined = underlined;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // A textSize of 0, the default, keeps the paint's own size.
        if (textSize > 0) {
            ds.setTextSize(textSize);
        }
        // The superclass applies the link colour and underline first; the lines after override
        // both.
        super.updateDrawState(ds);
        ds.setColor(pressed ? pressedColor : normalColor);
        ds.bgColor = pressed ? pressedBgColor : Color.TRANSPARENT;
        ds.setUnderlineText(underlined);
    }
}
