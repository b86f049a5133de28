/*
 * Masks the children by drawing them into an offscreen layer and then drawing the mask over them
 * in a second layer with DST_IN. Each child pixel is kept only as far as the mask is opaque there.
 * setMask swaps the drawable and redraws; dispatchDraw does the compositing on every frame.
 */
package com.ixvevel.beautycamera.editor.mask;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

/**
 * A FrameLayout whose children show only where its mask drawable is opaque. The mask is fitted
 * inside the layout at its own aspect ratio and centred; with no mask the children draw as usual.
 */
public class MaskableFrameLayout extends FrameLayout {

    private Drawable mask;
    private final Paint layerPaint = new Paint();

    public MaskableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // DST_IN on the second layer's paint is what turns the mask into a cut-out when that layer
        // is merged down.
        layerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setMask(int drawableRes) {
        mask = ContextCompat.getDrawable(getContext(), drawableRes);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // With no mask, or while the view has zero size, the layers are skipped and the children
        // draw normally.
        if (mask == null || width <= 0 || height <= 0) {
            super.dispatchDraw(canvas);
            return;
        }
        // The first layer holds the children; its save count lets one restore pop both layers in
        // the right order.
        int saveCount = canvas.saveLayer(0, 0, width, height, null);
        super.dispatchDraw(canvas);
        canvas.saveLayer(0, 0, width, height, layerPaint);
        int maskWidth = mask.getIntrinsicWidth();
        int maskHeight = mask.getIntrinsicHeight();
        if (maskWidth > 0 && maskHeight > 0) {
            // Example: a 200 x 100 view and a 100 x 100 mask give scale 1 and bounds 50, 0, 150,
            // 100; outside those bounds the mask layer stays clear, so the children vanish there.
            float scale = Math.min((float) width / maskWidth, (float) height / maskHeight);
            int left = Math.round((width - maskWidth * scale) / 2);
            int top = Math.round((height - maskHeight * scale) / 2);
            mask.setBounds(left, top, left + Math.round(maskWidth * scale), top + Math.round(maskHeight * scale));
        } else {
            // A drawable with no intrinsic size, such as a plain colour, is stretched over the
            // whole view.
            mask.setBounds(0, 0, width, height);
        }
        mask.draw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
