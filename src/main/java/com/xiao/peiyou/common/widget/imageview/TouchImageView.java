/*
 * Shows a drawable through an image matrix that first fits and centres it. A pinch then scales it
 * between 1x and 4x of that fit around the gesture's focus, and a one-finger drag pans it while it
 * is zoomed in. zoom holds the scale relative to the fit, and every change to the matrix ends in
 * keepInside, which pulls the picture back to the edges or centres it. resetZoom runs whenever the
 * drawable or the view size changes, so any zoom is discarded then.
 */
package com.xiao.peiyou.common.widget.imageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that fits its picture and can be pinched up to 4x and dragged while zoomed.
 */
public class TouchImageView extends AppCompatImageView {
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float zoom = 1f;
    private float lastX;
    private float lastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is limited so zoom stays between 1 and 4. At zoom 3, a gesture factor
                // of 2 would give 6, which is clamped to 4, so the factor applied is 4/3.
                float factor = Math.max(1f, Math.min(4f, zoom * detector.getScaleFactor())) / zoom;
                zoom *= factor;
                // Scales around the gesture focus. keepInside then closes any gap this opens at an
                // edge.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInside();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }

    /**
     * Back to the whole picture, centred in the view.
     */
    public void resetZoom() {
        Drawable drawable = getDrawable();
        zoom = 1f;
        matrix.reset();
        // Without a view size or a drawable with a positive intrinsic width, the matrix stays
        // identity until the next size or drawable change. A drawable reporting -1, such as a
        // plain colour, is also left unscaled.
        if (drawable != null && getWidth() > 0 && drawable.getIntrinsicWidth() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // CENTER keeps the aspect ratio. A 1000x500 picture in a 500x500 view is scaled by 0.5
            // to 500x250 and moved down by 125.
            matrix.setRectToRect(src, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(matrix);
    }

    /**
     * Whether a drag by dx would still move the zoomed picture, so a pager knows to leave it be.
     */
    public boolean canScrollHorizontal(int dx) {
        RectF rect = imageRect();
        if (zoom <= 1f || rect == null) {
            return false;
        }
        // For a negative dx, reports whether the picture still reaches past the right edge;
        // otherwise, whether it reaches past the left edge. The 1-pixel margins absorb float
        // rounding.
        return dx < 0 ? rect.right > getWidth() + 1 : rect.left < -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first, so a pinch updates zoom before the drag
        // handling below.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only while zoomed and not pinching, so a pinch does not also drag. lastX
                // and lastY still update, so the next move starts from the current point.
                if (zoom > 1f && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepInside();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        // Returning true for DOWN makes the view receive the MOVE events that follow. While
        // zoomed, it keeps handling the whole gesture.
        return super.onTouchEvent(event) || zoom > 1f || event.getActionMasked() == MotionEvent.ACTION_DOWN;
    }

    private RectF imageRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Maps the drawable's bounds through the current matrix, giving where the picture lies in
        // view pixels.
        matrix.mapRect(rect);
        return rect;
    }

    /**
     * Moves the picture back so no gap shows where it is larger than the view, and centres it
     * where it is smaller.
     */
    private void keepInside() {
        RectF rect = imageRect();
        if (rect != null) {
            matrix.postTranslate(offset(rect.left, rect.right, getWidth()), offset(rect.top, rect.bottom, getHeight()));
        }
        setImageMatrix(matrix);
    }

    private static float offset(float start, float end, int size) {
        if (end - start <= size) {
            // When the picture is no larger than the view, it is centred. For example, a picture
            // 200 wide starting at 50 in a 500-wide view moves by (500 - 200) / 2 - 50 = 100.
            return (size - (end - start)) / 2 - start;
        }
        // When the picture is larger than the view, a gap at the start moves it back to 0, and a
        // gap at the end moves its end to the view's size; otherwise it stays put.
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }
}
