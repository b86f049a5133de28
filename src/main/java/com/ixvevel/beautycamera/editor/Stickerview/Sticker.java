/*
 * Base for stickers: each subclass draws itself and reports its size, while the shared protected
 * matrix, which starts as identity, holds all placement. StickerView is in the same package, so it
 * reads and rewrites that matrix directly.
 */
package com.ixvevel.beautycamera.editor.Stickerview;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

/**
 * A sticker drawn by StickerView. Its box is 0..getWidth() by 0..getHeight(), placed on the view
 * by matrix.
 */
public abstract class Sticker {

    protected Matrix matrix = new Matrix();

    public Sticker() {
    }

    public abstract void draw(Canvas canvas);

    public abstract Drawable getDrawable();

    public abstract int getWidth();

    public abstract int getHeight();

    /**
     * Called by StickerView once the sticker is removed.
     */
    public void release() {
    }
}
