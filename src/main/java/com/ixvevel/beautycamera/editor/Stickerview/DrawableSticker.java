/*
 * Wraps a Drawable as a sticker whose box is the drawable's intrinsic size. draw applies the
 * inherited matrix, so position, scale and rotation come only from that matrix.
 */
package com.ixvevel.beautycamera.editor.Stickerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A sticker that draws a drawable at its intrinsic size through the sticker matrix.
 */
public class DrawableSticker extends Sticker {

    private Drawable drawable;
    private Rect realBounds;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
        // The bounds are fixed here. A drawable with no intrinsic size reports -1, which gives an
        // empty box.
        realBounds = new Rect(0, 0, getWidth(), getHeight());
    }

    @Override
    public void draw(Canvas canvas) {
        // save and restore keep the sticker's matrix from affecting whatever is drawn on the
        // canvas next.
        canvas.save();
        canvas.concat(matrix);
        drawable.setBounds(realBounds);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public void release() {
        super.release();
        drawable = null;
    }
}
