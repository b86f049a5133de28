/*
 * Turns touch streams on a RecyclerView into item taps. Every event is fed to a GestureDetector,
 * and when the detector reports a finished single tap, the item view under the finger and its
 * adapter position go to the listener. The touch is never intercepted, so the list keeps scrolling
 * and the items' own views still get their events.
 */
package com.ixvevel.beautycamera.editor.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports a single tap on a RecyclerView item with the item view and its adapter position. It
 * never takes the touch, so scrolling and the items' own listeners still work.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final OnItemClickListener listener;
    private final GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector's onTouchEvent report true for the up event
                // that ends a tap; down, scroll and fling events come back false, so each tap
                // gives one click.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View child = view.findChildViewUnder(e.getX(), e.getY());
        if (gestureDetector.onTouchEvent(e) && child != null && listener != null) {
            int position = view.getChildAdapterPosition(child);
            // NO_POSITION is returned for a child whose item is being removed or not yet bound, so
            // such taps are dropped.
            if (position != RecyclerView.NO_POSITION) {
                listener.onItemClick(child, position);
            }
        }
        // Because this is always false, the RecyclerView never routes events to onTouchEvent
        // below, and both empty overrides stay unused.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
