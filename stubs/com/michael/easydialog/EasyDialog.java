// Stand-in for EasyDialog (com.michael.easydialog, not served here): shows a layout in a Dialog, placed
// above or below an anchor view over a tinted backdrop; written from the app's calls only.
package com.michael.easydialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class EasyDialog {
    public static final int GRAVITY_TOP = 0;
    public static final int GRAVITY_BOTTOM = 1;
    public static final int DIRECTION_X = 0;
    public static final int DIRECTION_Y = 1;

    private final Activity activity;
    private final Dialog dialog;
    // root fills the dialog window and shows the outside colour; content holds the layout
    private final FrameLayout root;
    private final FrameLayout content;
    private final FrameLayout.LayoutParams contentParams;
    private View anchor;
    private int gravity = GRAVITY_BOTTOM;
    private boolean touchOutsideDismiss = true;
    private boolean matchParent;
    private int showDirection = DIRECTION_Y;
    private int showDuration;
    private float[] showValues;
    private int dismissDuration;
    private float[] dismissValues;

    public EasyDialog(Activity activity) {
        this.activity = activity;
        root = new FrameLayout(activity) {
            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                super.onLayout(changed, left, top, right, bottom);
                placeContent();
            }
        };
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (touchOutsideDismiss) {
                    dismiss();
                }
            }
        });
        content = new FrameLayout(activity);
        // Taps on the content must not reach root's outside-tap dismiss
        content.setClickable(true);
        contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        root.addView(content, contentParams);

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public EasyDialog setLayoutResourceId(int layoutResourceId) {
        content.removeAllViews();
        LayoutInflater.from(activity).inflate(layoutResourceId, content, true);
        return this;
    }

    public EasyDialog setBackgroundColor(int color) {
        content.setBackgroundColor(color);
        return this;
    }

    public EasyDialog setLocationByAttachedView(View view) {
        anchor = view;
        return this;
    }

    // direction DIRECTION_X or DIRECTION_Y; values are the translations the content runs through on show
    public EasyDialog setAnimationTranslationShow(int direction, int duration, float... values) {
        showDirection = direction;
        showDuration = duration;
        showValues = values;
        return this;
    }

    // values are the alphas the content runs through before the dialog closes
    public EasyDialog setAnimationAlphaDismiss(int duration, float... values) {
        dismissDuration = duration;
        dismissValues = values;
        return this;
    }

    // GRAVITY_TOP: above the anchor; GRAVITY_BOTTOM: below it
    public EasyDialog setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public EasyDialog setTouchOutsideDismiss(boolean touchOutsideDismiss) {
        this.touchOutsideDismiss = touchOutsideDismiss;
        dialog.setCanceledOnTouchOutside(touchOutsideDismiss);
        return this;
    }

    public EasyDialog setMatchParent(boolean matchParent) {
        this.matchParent = matchParent;
        contentParams.width = matchParent ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        content.setLayoutParams(contentParams);
        return this;
    }

    // Margins in px between the content and the window's sides
    public EasyDialog setMarginLeftAndRight(int left, int right) {
        contentParams.leftMargin = left;
        contentParams.rightMargin = right;
        content.setLayoutParams(contentParams);
        return this;
    }

    public EasyDialog setOutsideColor(int color) {
        root.setBackgroundColor(color);
        return this;
    }

    public void show() {
        content.setAlpha(1.0F);
        dialog.show();
        if (showValues != null && showValues.length > 0) {
            String property = showDirection == DIRECTION_X ? "translationX" : "translationY";
            ObjectAnimator animator = ObjectAnimator.ofFloat(content, property, showValues);
            animator.setDuration(showDuration);
            animator.start();
        }
    }

    public void dismiss() {
        if (!dialog.isShowing()) {
            return;
        }
        if (dismissValues != null && dismissValues.length > 0) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(content, "alpha", dismissValues);
            animator.setDuration(dismissDuration);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
            animator.start();
        } else {
            dialog.dismiss();
        }
    }

    // Exists (with its content) from the constructor on, before show()
    public Dialog getDialog() {
        return dialog;
    }

    // Puts the content next to the anchor, centred on it, kept inside the window and its margins
    private void placeContent() {
        // The box is laid out beside the anchor with no pointer arrow; EasyDialog itself also
        // draws a triangle pointing from the box to the anchor, which this stub leaves out.
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();
        int x = contentParams.leftMargin;
        int y = 0;
        if (anchor != null) {
            int[] anchorPos = new int[2];
            int[] rootPos = new int[2];
            anchor.getLocationOnScreen(anchorPos);
            root.getLocationOnScreen(rootPos);
            int anchorX = anchorPos[0] - rootPos[0];
            int anchorY = anchorPos[1] - rootPos[1];
            if (!matchParent) {
                x = anchorX + anchor.getWidth() / 2 - width / 2;
            }
            y = gravity == GRAVITY_TOP ? anchorY - height : anchorY + anchor.getHeight();
        }
        x = Math.max(contentParams.leftMargin, Math.min(x, root.getWidth() - contentParams.rightMargin - width));
        y = Math.max(0, Math.min(y, root.getHeight() - height));
        content.layout(x, y, x + width, y + height);
    }
}
