/*
 * Builds a popup of text items in one LinearLayout and shows it as a drop-down under an anchor.
 * Each item keeps its index from the time it was added. On a tap it reports that index and its
 * action id, then closes the popup, which in turn calls any dismiss listener.
 */
package com.ixvevel.beautycamera.editor.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A small popup list of PopupItems shown below an anchor view. The orientation is a LinearLayout
 * one: VERTICAL stacks the items, HORIZONTAL puts them in a row. Listeners are read when an event
 * happens, so they may be set after show().
 */
public class ItemPopupMenu {

    public interface PopupItemClickListener {
        void onItemClick(ItemPopupMenu popupMenu, int position, int actionId);
    }

    public interface PopupDismissListener {
        void onDismiss();
    }

    private final LinearLayout container;
    private final PopupWindow popupWindow;
    private PopupItemClickListener itemClickListener;
    private PopupDismissListener dismissListener;

    public ItemPopupMenu(Context context, int orientation) {
        this.container = new LinearLayout(context);
        this.container.setOrientation(orientation);
        // Focusable, so the popup takes touches and the back key while it is showing.
        this.popupWindow = new PopupWindow(this.container, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background lets a touch outside the popup dismiss it.
        this.popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        this.popupWindow.setOutsideTouchable(true);
        // 8dp of shadow, for example 16 px at density 2.
        this.popupWindow.setElevation(8 * context.getResources().getDisplayMetrics().density);
        this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    public void addItem(final PopupItem item) {
        // Items are numbered from 0 in the order they are added, because the child count before
        // adding is the new item's index.
        final int position = this.container.getChildCount();
        // Example: at density 2 this gives 24 px top and bottom and 48 px at the sides.
        int padding = (int) (12 * this.container.getResources().getDisplayMetrics().density);
        TextView itemView = new TextView(this.container.getContext());
        itemView.setText(item.title);
        itemView.setTextColor(Color.BLACK);
        itemView.setTextSize(16);
        itemView.setPadding(2 * padding, padding, 2 * padding, padding);
        // The icon goes before the text; a null icon leaves only the title.
        itemView.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(ItemPopupMenu.this, position, item.actionId);
                }
                // Dismissed after the callback, so on a tap the dismiss listener runs after the
                // item listener.
                popupWindow.dismiss();
            }
        });
        this.container.addView(itemView);
    }

    public void show(View anchor) {
        // Opens below the anchor's bottom-left corner, at the size of its content.
        this.popupWindow.showAsDropDown(anchor);
    }

    public void setOnItemClickListener(PopupItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnDismissListener(PopupDismissListener listener) {
        this.dismissListener = listener;
    }
}
