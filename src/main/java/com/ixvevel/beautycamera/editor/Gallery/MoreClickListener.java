/*
 * Opens a three-item popup menu for one grid cell's file and sends each pick to PopupItemListener.
 * It carries the adapter, the file name and the file itself, so each menu action works on that
 * cell's file and can reach the activity through the adapter.
 */
package com.ixvevel.beautycamera.editor.Gallery;

import android.view.View;
import android.widget.LinearLayout;

import com.ixvevel.beautycamera.editor.popup.ItemPopupMenu;
import com.ixvevel.beautycamera.editor.popup.PopupItem;

import java.io.File;

class MoreClickListener implements View.OnClickListener {
    final ActivityMyAlbum.AlbumAdapter albumAdapter;
    final String fileName;
    final File file;

    MoreClickListener(ActivityMyAlbum.AlbumAdapter albumAdapter, String fileName, File file) {
        this.albumAdapter = albumAdapter;
        this.fileName = fileName;
        this.file = file;
    }

    public void onClick(final View view) {
        // The ids 1, 2 and 3 are the action codes that PopupItemListener switches on for detail,
        // share and delete.
        PopupItem detailItem = new PopupItem(1, "Detail", null);
        PopupItem shareItem = new PopupItem(2, "Share", null);
        PopupItem deleteItem = new PopupItem(3, "Delete", null);
        ItemPopupMenu itemPopupMenu = new ItemPopupMenu(this.albumAdapter.context, LinearLayout.VERTICAL);
        itemPopupMenu.addItem(detailItem);
        itemPopupMenu.addItem(shareItem);
        itemPopupMenu.addItem(deleteItem);
        itemPopupMenu.show(view);
        itemPopupMenu.setOnItemClickListener(new PopupItemListener(this));
        itemPopupMenu.setOnDismissListener(new ItemPopupMenu.PopupDismissListener() {
            public void onDismiss() {
            }
        });
    }
}
