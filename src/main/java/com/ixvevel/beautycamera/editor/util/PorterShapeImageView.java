/*
 * Draws the mask for MaskedImageView from a shape drawable. Bitmap shapes are scaled uniformly to
 * fit the view and centered, using a matrix rebuilt on each drawMask. Any other drawable, or a
 * bitmap whose size already matches the view or is unknown, is stretched to the full width and
 * height.
 */
package com.ixvevel.beautycamera.editor.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.ixvevel.beautycamera.editor.R;
import com.ixvevel.beautycamera.editor.StyleableAttributes;

/**
 * A masked image view whose mask is a shape drawable, taken from the styled attribute shape or set
 * through setShape.
 */
public class PorterShapeImageView extends MaskedImageView {
    private Drawable   shape;
    private Matrix     shapeMatrix;
    /**
     * Non-null only after updateMatrix has found a scale to apply; it then refers to shapeMatrix.
     */
    private Matrix     cachedMatrix;

    public PorterShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttributes.PORTER_SHAPE_IMAGE_VIEW, defStyle, 0);
            // Stays null when the attribute is absent, in which case no mask is drawn until
            // setShape.
            shape = typedArray.getDrawable(R.styleable.PorterShapeImageView_shape);
            typedArray.recycle();
        }

        shapeMatrix = new Matrix();
    }

    private void updateMatrix(final int width, final int height) {
        cachedMatrix = null;

        final int shapeW = shape.getIntrinsicWidth();
        final int shapeH = shape.getIntrinsicHeight();

        if (shapeW > 0 && shapeH > 0 && (width != shapeW || height != shapeH)) {
            shape.setBounds(0, 0, shapeW, shapeH);

            // Fits the whole shape inside the view. Example: a 100x50 bitmap in a 200x200 view
            // gets scale min(2, 4) = 2, becomes 200x100 and is moved by (0, 50), with 50.5
            // truncated.
            final float scale = Math.min(width/(float)shapeW, height/(float)shapeH);
            shapeMatrix.setScale(scale, scale);
            shapeMatrix.postTranslate(
                    (int) ((width  - shapeW*scale) * 0.5f + 0.5f),
                    (int) ((height - shapeH*scale) * 0.5f + 0.5f)
            );
            cachedMatrix = shapeMatrix;
        }
    }

    @Override
    protected void drawMask(Canvas canvas, Paint paint, int width, int height) {
        if (shape != null) {
            if (shape instanceof BitmapDrawable) {
                updateMatrix(width, height);
                if (cachedMatrix != null) {
                    // Restoring to the saved count undoes the matrix, so later drawing on the
                    // canvas is not transformed.
                    final int prev = canvas.getSaveCount();
                    canvas.save();
                    canvas.concat(shapeMatrix);
                    shape.draw(canvas);
                    canvas.restoreToCount(prev);
                    return;
                }
            }
            shape.setBounds(0, 0, width, height);
            shape.draw(canvas);
        }
    }

    /**
     * Set shape by drawable instance.
     *
     * @param drawable The drawable instance to use as shape.
     */
    public void setShape(Drawable drawable) {
        shape = drawable;
        invalidate();
    }

}
