/*
 * Closes the file detail dialog when its close view is tapped; the popup listener that is passed
 * in is not kept.
 */
package com.ixvevel.beautycamera.editor.Gallery;

import android.app.Dialog;
import android.view.View;

import com.ixvevel.beautycamera.editor.util.DialogHelper;

class CloseDialogListener implements View.OnClickListener {
    final Dialog dialog;

    CloseDialogListener(PopupItemListener popupListener, Dialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        DialogHelper.dismiss(this.dialog);
    }
}
