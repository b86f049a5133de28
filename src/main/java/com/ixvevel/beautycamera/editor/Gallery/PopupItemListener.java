/*
 * Carries out the popup action picked for one file: a detail dialog showing the name, formatted
 * size and absolute path; a single-image share through a chooser; or a delete confirmation whose
 * Yes button goes to ConfirmDeleteListener. All state comes from the MoreClickListener it wraps,
 * which holds the adapter, the file name and the file.
 */
package com.ixvevel.beautycamera.editor.Gallery;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.ixvevel.beautycamera.editor.R;
import com.ixvevel.beautycamera.editor.popup.ItemPopupMenu;
import com.ixvevel.beautycamera.editor.util.AppUtil;

class PopupItemListener implements ItemPopupMenu.PopupItemClickListener {
    final MoreClickListener moreListener;

    PopupItemListener(MoreClickListener moreListener) {
        this.moreListener = moreListener;
    }

    @Override
    public void onItemClick(ItemPopupMenu popupMenu, int position, int action) {
        Dialog dialog;
        // action is the id given to each PopupItem, not the row position; any other id does
        // nothing.
        switch (action) {
            case 1:
                dialog = new Dialog(this.moreListener.albumAdapter.context, R.style.CustomDialog);
                dialog.setContentView(R.layout.dialog_for_album_detail);
                ((TextView) dialog.findViewById(R.id.txtTitle)).setText(this.moreListener.fileName);
                ((TextView) dialog.findViewById(R.id.txtSize)).setText(AppUtil.formatFileSize(this.moreListener.file.length()));
                ((TextView) dialog.findViewById(R.id.txtPath)).setText(this.moreListener.file.getAbsolutePath());
                dialog.findViewById(R.id.txtDialogClose).setOnClickListener(new CloseDialogListener(this, dialog));
                dialog.show();
                break;
            case 2:
                // The content URI from the app's FileProvider is what the receiving app gets in
                // place of a file path; it is also stored on the adapter.
                this.moreListener.albumAdapter.shareUri = FileProvider.getUriForFile(this.moreListener.albumAdapter.context, "com.ixvevel.beautycamera.editor.provider", this.moreListener.file);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, this.moreListener.albumAdapter.shareUri);
                // The text extra is sent along with the image as a message.
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Download this amazing app. : \nhttps://play.google.com/store/apps/details?id=com.ixvevel.beautycamera.editor");
                // The chooser lets the user pick the target app each time.
                this.moreListener.albumAdapter.albumActivity.startActivity(Intent.createChooser(shareIntent, "Share Image"));
                break;
            case 3:
                AlertDialog.Builder builder = new AlertDialog.Builder(this.moreListener.albumAdapter.context);
                builder.setMessage("Are you sure want to delete this image?");
                builder.setPositiveButton("Yes", new ConfirmDeleteListener(this));
                builder.setNegativeButton("No", new CancelDeleteListener(this));
                // Not cancelable, so only Yes or No closes the dialog.
                builder.setCancelable(false);
                builder.show();
        }

    }
}
