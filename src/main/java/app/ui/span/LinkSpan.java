/*
 * Clickable text span that draws with the normal, pressed and background colours kept by
 * StyledSpan and hands each click to an optional listener.
 */
package app.ui.span;

import android.view.View;

import com.xiao.peiyou.MainApplication;
import com.xiao.peiyou.R;

/**
 * <p/>
 * 主要是 处理点击span 和选中span 颜色有变化
 */
public class LinkSpan extends StyledSpan implements View.OnClickListener {
    static {
        // 类加载时读取主题颜色
        MainApplication.getApplication().getResources().getColor(R.color.theme_color);
        MainApplication.getApplication().getResources().getColor(R.color.theme_press_color);
    }

    public final View.OnClickListener clickListener;

    /**
     * Colours pass through as given; underlined decides whether StyledSpan underlines the text.
     */
    public LinkSpan(int normalColor, int pressedColor, int pressedBgColor, View.OnClickListener clickListener, boolean underlined) {
        super(normalColor, pressedColor, pressedBgColor, underlined);
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        // With no listener a click does nothing.
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

}
