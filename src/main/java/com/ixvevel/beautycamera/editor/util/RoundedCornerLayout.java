/*
 * Frame layout that clips itself and its children to a rectangle with rounded corners of
 * cornerRadius, drawn on a software layer. The radius starts at 0, giving square corners, and a
 * new value takes effect on the next draw.
 */
package com.ixvevel.beautycamera.editor.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class RoundedCornerLayout extends FrameLayout {
    private double cornerRadius;

    public RoundedCornerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedCornerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // draw this view in a software layer
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public void draw(Canvas canvas) {
        int save = canvas.save();

        Path path = new Path();
        // The rounded rectangle covers the whole canvas and uses the same radius on both axes.
        RectF rect = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
        path.addRoundRect(rect, (float) cornerRadius, (float) cornerRadius, Path.Direction.CW);

        // for SDK < 26
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Below API 26 the clip is first replaced by the path. Newer levels deprecate clip ops
            // other than intersect and difference, so only the intersecting clipPath is used
            // there.
            canvas.clipPath(path, Region.Op.REPLACE);
        }

        canvas.clipPath(path);

        super.draw(canvas);
        canvas.restoreToCount(save);
    }

    public double getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(double cornerRadius) {
        this.cornerRadius = cornerRadius;
    }
}
