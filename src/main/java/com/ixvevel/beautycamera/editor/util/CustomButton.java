/*
 * Button that applies the typeface FontLoader gives for fonts/robotoLight.ttf on creation; it has
 * only the constructor used when inflating from XML.
 */
package com.ixvevel.beautycamera.editor.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class CustomButton extends Button {

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context);
    }

    private void applyTypeface(Context context){
        setTypeface(FontLoader.getTypeface("fonts/robotoLight.ttf", context));
    }
}
