package com.ixvevel.beautycamera.editor.Gallery;

import android.content.DialogInterface;

import java.io.File;

/**
 * Removes the file and its MediaStore entry, then restarts the activity so the grid reloads from
 * the folder.
 */
class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final PopupItemListener popupListener;

    ConfirmDeleteListener(PopupItemListener popupListener) {
        this.popupListener = popupListener;
    }

    public void onClick(DialogInterface dialog, int which) {
        ActivityMyAlbum.AlbumAdapter adapter = this.popupListener.moreListener.albumAdapter;
        File file = this.popupListener.moreListener.file;

        // A file that no longer exists is skipped, but the activity is still restarted.
        if (file.exists()) {
            adapter.deleteFromMediaStore(adapter.albumActivity.getContentResolver(), file);
            // The media store may hold no entry for the file, so the file itself goes too.
            file.delete();
        }

        adapter.albumActivity.adapter.notifyDataSetChanged();
        adapter.albumActivity.finish();
        adapter.albumActivity.overridePendingTransition(0, 0);
        // Zero transitions make the restart look like an in-place refresh.
        adapter.albumActivity.startActivity(adapter.albumActivity.getIntent());
        adapter.albumActivity.overridePendingTransition(0, 0);
    }
}
