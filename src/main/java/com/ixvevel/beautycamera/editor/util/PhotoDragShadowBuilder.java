/*
 * Wraps a view in the platform's default drag shadow, which draws the view as it is shown on
 * screen.
 */
package com.ixvevel.beautycamera.editor.util;

import android.view.View;

/**
 * The drag shadow of a collage photo: the photo view itself, held at its centre.
 */
public class PhotoDragShadowBuilder extends View.DragShadowBuilder {

    public PhotoDragShadowBuilder(View view) {
        super(view);
    }
}
