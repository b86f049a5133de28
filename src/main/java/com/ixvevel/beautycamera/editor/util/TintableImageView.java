/*
 * ImageView that tints its image with a color state list and reapplies the color whenever the
 * drawable state changes. The list is read from the first TintableImageView styled attribute or
 * set through setColorFilter(ColorStateList), and states it does not cover give transparent.
 */
package com.ixvevel.beautycamera.editor.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixvevel.beautycamera.editor.StyleableAttributes;

/**
 * Customized {@link android.widget.ImageView} implementation, allows to tint image.
 */
public class TintableImageView extends ImageView {
    private ColorStateList tint;

    public TintableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // for image tinting
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttributes.TINTABLE_IMAGE_VIEW, defStyle, 0);
        tint = typedArray.getColorStateList(0);
        typedArray.recycle();
        if (tint != null) {
            applyTint();
        }
    }

    private void applyTint() {
        int[] states = getDrawableState();
        int color = tint.getColorForState(states, Color.TRANSPARENT);
        setColorFilter(color);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // tint is null until init runs and stays null when the attribute is absent; a list that is
        // not stateful keeps the color applied once.
        if (tint != null && tint.isStateful()){
            applyTint();
        }
    }

    /**
     * tint must not be null; this overload also replaces the list used for later state changes.
     */
    public void setColorFilter(ColorStateList tint) {
        this.tint = tint;
        super.setColorFilter(tint.getColorForState(getDrawableState(), Color.TRANSPARENT));
    }

}
