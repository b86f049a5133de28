/*
 * Forwards each call to the matching AppUtil method, so both names behave just as those helpers
 * do; it keeps no state.
 */
package com.ixvevel.beautycamera.editor.util;

import android.app.Dialog;

/**
 * Dialog dismissal for the gallery screens, the same as the AppUtil helpers.
 */
public class DialogHelper {

    //Dismisses a showing dialog unless its activity is finishing or destroyed
    public static void dismiss(Dialog dialog) {
        AppUtil.dismissDialogSafely(dialog);
    }

    //Dismisses the dialog, logging any failure
    public static void dismissDialog(Dialog dialog) {
        AppUtil.dismissDialog(dialog);
    }
}
