/*
 * Subclasses supply only drawMask; onDraw composes the image and the mask in offscreen layers on
 * every draw.
 */
package com.ixvevel.beautycamera.editor.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its image only where the mask drawn by drawMask is opaque.
 */
public abstract class MaskedImageView extends ImageView {

    /**
     * Anti-aliased, so curved mask edges blend instead of stepping.
     */
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * DST_IN keeps the destination scaled by the source alpha, so when this layer merges down, the
     * image is kept only under opaque mask pixels.
     */
    private final Paint layerPaint = new Paint();

    public MaskedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    /**
     * Draws the mask over the whole view, 0..width by 0..height.
     */
    protected abstract void drawMask(Canvas canvas, Paint paint, int width, int height);

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Before layout the size is 0; returning here skips the layers altogether.
        if (width <= 0 || height <= 0) {
            return;
        }
        // The image goes into one layer, the mask into a second that is merged with DST_IN, so
        // only the image under the mask's opaque pixels stays.
        int saveCount = canvas.saveLayer(0, 0, width, height, null);
        super.onDraw(canvas);
        canvas.saveLayer(0, 0, width, height, layerPaint);
        drawMask(canvas, maskPaint, width, height);
        // Restoring to the first save pops both layers in turn: the mask layer merges into the
        // image layer through DST_IN, then the image layer is drawn onto the canvas.
        canvas.restoreToCount(saveCount);
    }
}
