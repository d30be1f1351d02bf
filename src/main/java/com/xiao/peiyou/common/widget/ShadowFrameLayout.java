/*
 * Pressable FrameLayout that can paint a rounded-rectangle or oval shape with a drop shadow behind
 * its children, and optionally fix its height from its width. Type 1 is round and type 2 is oval.
 * The attributes or the setters choose the type and fill the paint and offsets, and onDraw then
 * paints the shape inset by the shadow radius.
 */
package com.xiao.peiyou.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import core.kit.app.Styleable;

import com.xiao.peiyou.common.widget.presslayout.PressFrameLayout;

public class ShadowFrameLayout extends PressFrameLayout {

    // common attributes
    public float ratio = -1;
    /**
     * 0 draws nothing, 1 a rounded rectangle, 2 an oval. The setters overwrite it.
     */
    public int shadowType = 0;

    // shadow attributes
    public Paint shadowPaint;
    public float offsetX;
    public float offsetY;
    public float shadowRadius;
    public float shadowRadiusCorner;


    public ShadowFrameLayout(Context context) {
        super(context);
    }

    public ShadowFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr, 0);
    }

    public ShadowFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    public final void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // In the Shadow styleable, index 0 gives the fill colour, 4 the shadow colour, 2 and 3 the
        // x and y offsets, 5 the blur radius, 1 the corner radius, 6 the type and 7 the ratio.
        TypedArray array = context.obtainStyledAttributes(attrs, Styleable.Shadow, defStyleAttr, defStyleRes);
        ratio = array.getFloat(7, -1f);
        shadowType = array.getInt(6, 0);
        if(shadowType == 1) {
            setRoundShadow(array.getColor(0, 0), array.getColor(4, 0),
                    array.getDimensionPixelSize(2, 0), array.getDimensionPixelSize(3, 0),
                    array.getDimensionPixelSize(5, 0), array.getDimensionPixelSize(1, 0));
        } else if(shadowType == 2) {
            setOvalShadow(array.getColor(0, 0), array.getColor(4, 0),
                    array.getDimensionPixelSize(2, 0), array.getDimensionPixelSize(3, 0),
                    array.getDimensionPixelSize(5, 0));
        }
        array.recycle();
    }

    public void setRoundShadow(int bgColor, int shadowColor, float dx, float dy, float radius, float cornerRadius) {
        shadowType = 1;
        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(bgColor);
        shadowPaint.setShadowLayer(radius, dx, dy, shadowColor);

        offsetX = dx;
        offsetY = dy;
        shadowRadius = radius;
        shadowRadiusCorner = cornerRadius;
        // Software rendering lets the paint's shadow layer be drawn on a shape. The transparent
        // background also makes the group run onDraw, which a ViewGroup with no background skips.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setBackgroundColor(0);
    }

    public void setOvalShadow(int bgColor, int shadowColor, float dx, float dy, float radius) {
        shadowType = 2;
        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(bgColor);
        shadowPaint.setShadowLayer(radius, dx, dy, shadowColor);

        offsetX = dx;
        offsetY = dy;
        shadowRadius = radius;
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setBackgroundColor(0);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(shadowType == 1) {
            int width = getWidth();
            int height = getHeight();
            if(width > 0 && height > 0) {
                // The shape is inset by the blur radius and shifted against the offset, so the
                // offset shadow stays inside the view. For example, a 200x100 view with radius 10,
                // dx 2 and dy 4 gets the rect (8, 6, 188, 86). The shadow then sits at (10, 10,
                // 190, 90) and blurs out to the edges.
                RectF rect = new RectF(shadowRadius - offsetX, shadowRadius - offsetY,
                        width - shadowRadius - offsetX, height - shadowRadius - offsetY );
                canvas.drawRoundRect(rect, shadowRadiusCorner, shadowRadiusCorner, shadowPaint);
            }
        } else if(shadowType == 2) {
            int width = getWidth();
            int height = getHeight();
            if(width > 0 && height > 0) {
                // Same inset as the rounded case. The oval setter does not set shadowRadiusCorner,
                // and the oval does not use it.
                RectF rect = new RectF(shadowRadius - offsetX, shadowRadius - offsetY,
                        width - shadowRadius - offsetX, height - shadowRadius - offsetY);
                canvas.drawOval(rect, shadowPaint);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Same as ScaleHeightRelativeLayout: a positive width-to-height ratio replaces the height
        // spec with an exact height of width / ratio.
        if (ratio > 0) {
            int heightMeasureSpecZoom = getHeightMeasureSpec(widthMeasureSpec);
            super.onMeasure(widthMeasureSpec, heightMeasureSpecZoom);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public final int getHeightMeasureSpec(int widthMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Truncates toward zero. For example, a width of 300 and a ratio of 2 give a height of
        // 150.
        int height = (int)(widthSize / ratio);
        return MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
    }

    public void setWidthDHeight(float widthDHeight) {
        this.ratio = widthDHeight;
        requestLayout();
    }
}
