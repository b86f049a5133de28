/*
 * Handles the No button of the delete confirmation by only dismissing the dialog, so the file
 * stays in place.
 */
package com.ixvevel.beautycamera.editor.Gallery;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener {
    CancelDeleteListener(PopupItemListener popupListener) {
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
