/*
 * Wraps the ViewPager so that one flag, set through setLocked, stops all paging. While the flag is
 * set, both the intercept and the touch handlers report the event as unhandled, so touches reach
 * the pages themselves.
 */
package com.ixvevel.beautycamera.editor.scrollgalleryview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that can be locked against paging. It also swallows the IllegalArgumentException a
 * zoomable page can raise while the pager intercepts a multi-touch gesture.
 */
public class HackyViewPager extends ViewPager {

    private boolean isLocked;

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isLocked) {
            return false;
        }
        // Returning false after the exception leaves the gesture with the child page, so the
        // multi-touch gesture goes on instead of crashing the view.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The && short-circuits, so a locked pager never passes the event to the superclass and so
        // never starts a drag.
        return !isLocked && super.onTouchEvent(ev);
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }
}
