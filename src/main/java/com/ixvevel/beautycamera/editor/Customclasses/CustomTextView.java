/*
 * Sets a typeface loaded through FontLoader from the app's assets on every instance. Only the
 * constructor that takes an AttributeSet exists, so the view is built from layouts or with
 * attributes.
 */
package com.ixvevel.beautycamera.editor.Customclasses;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixvevel.beautycamera.editor.util.FontLoader;

/**
 * A TextView with the "fonts/robotoLight.ttf" typeface from FontLoader, like CustomButton.
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontLoader.getTypeface("fonts/robotoLight.ttf", context));
    }
}
