/*
 * Adds no behaviour of its own to ImageView; with only the attribute-set constructor, it is
 * created through layout inflation.
 */
package com.ixvevel.beautycamera.editor.mask;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The photo inside a MaskableFrameLayout. The editor scales and rotates it through the view
 * properties, in step with the normal preview.
 */
public class TouchImageView extends ImageView {

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
