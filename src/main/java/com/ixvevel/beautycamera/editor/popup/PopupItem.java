/*
 * Immutable value holder. Its package-private final fields are read directly by popup code in the
 * same package, and nothing here checks the id or the title.
 */
package com.ixvevel.beautycamera.editor.popup;

import android.graphics.drawable.Drawable;

/**
 * One entry of an ItemPopupMenu. actionId is handed back to the click listener; icon may be null.
 */
public class PopupItem {
    final int actionId;
    final String title;
    final Drawable icon;

    public PopupItem(int actionId, String title, Drawable icon) {
        this.actionId = actionId;
        this.title = title;
        this.icon = icon;
    }
}
