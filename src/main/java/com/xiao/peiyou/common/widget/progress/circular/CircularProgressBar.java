/*
 * ProgressBar whose indeterminate drawable is a CircularProgressDrawable. In the layout editor it
 * uses the builder's defaults. Otherwise the constructor reads the styled attributes, falling back
 * to resource defaults, and feeds them into a builder before installing the result.
 */
package com.xiao.peiyou.common.widget.progress.circular;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import app.res.id.Styleable;
import app.res.id.common.widget.progress.circular.CircularProgressDrawable;

import com.xiao.peiyou.R;

/**
 * The one- and two-argument constructors chain down to the three-argument one, and a missing style
 * falls back to R.attr.cpbStyle.
 */
public class CircularProgressBar extends ProgressBar {
    
    public CircularProgressBar(Context context) {
        this(context, null);
    }
    
    public CircularProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.cpbStyle);
    }
    
    public CircularProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Edit mode skips attribute and resource lookups entirely and shows a default drawable
        // built with only the context.
        if (isInEditMode()) {
            CircularProgressDrawable indeterminateDrawable = new CircularProgressDrawable.Builder(
                    context, true).build();
            setIndeterminateDrawable(indeterminateDrawable);
        } else {
            Resources res = context.getResources();
            // Values are read by index into Styleable.CircularProgressBar. Each read supplies a
            // default from the app's resources, so an attribute left out of XML or theme still
            // gets a value.
            TypedArray a = context.obtainStyledAttributes(attrs, Styleable.CircularProgressBar, defStyle, 0);
            // fetch default values
            int color = a.getColor(1, res.getColor(R.color.cpb_default_color));
            float strokeWidth = a.getDimension(6, res.getDimension(R.dimen.cpb_default_stroke_width));
            // The speed defaults are stored as strings and parsed here, so a resource string that
            // is not a valid float throws NumberFormatException during inflation.
            float sweepSpeed = a.getFloat(7, Float.parseFloat(res.getString(R.string.cpb_default_sweep_speed)));
            float rotationSpeed = a.getFloat(5, Float.parseFloat(res.getString(R.string.cpb_default_rotation_speed)));
            int colorsId = a.getResourceId(2, 0);
            int minSweepAngle = a.getInteger(4, res.getInteger(R.integer.cpb_default_min_sweep_angle));
            int maxSweepAngle = a.getInteger(3, res.getInteger(R.integer.cpb_default_max_sweep_angle));
            // All reads from the TypedArray happen before recycle(). Only the plain resource id is
            // kept for the colour array lookup that follows.
            a.recycle();
            int[] colors = null;
            // A resource id of 0 means no colour array was given, and colors then stays null.
            if(colorsId != 0)
                colors = res.getIntArray(colorsId);
            CircularProgressDrawable.Builder builder = new CircularProgressDrawable.Builder(context);
            builder.setSweepSpeed(sweepSpeed);
            builder.setRotationSpeed(rotationSpeed);
            builder.setStrokeWidth(strokeWidth);
            builder.setMinSweepAngle(minSweepAngle);
            builder.setMaxSweepAngle(maxSweepAngle);
            // A non-empty colour array takes priority over the single colour. An empty or missing
            // array falls back to color.
            if(colors != null && colors.length > 0) {
                builder.setColors(colors);
            } else {
                builder.setColor(color);
            }
            setIndeterminateDrawable(builder.build());
        }
    }
}
