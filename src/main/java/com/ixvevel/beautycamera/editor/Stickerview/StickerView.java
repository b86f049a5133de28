/*
 * Keeps an ordered list of stickers, drawn after the children with the last added on top, and one
 * selected sticker that gets a border and a delete icon. onInterceptTouchEvent claims a DOWN only
 * when it lands on a sticker or on that icon. onTouchEvent then runs a state machine of none,
 * drag, zoom and icon that rewrites the selected sticker's matrix. Drag and zoom rebuild the
 * matrix from a copy taken when the gesture starts plus the total movement, so rounding errors
 * don't build up. The listener hears of adds, deletes, taps, drag ends and zoom ends.
 */
package com.ixvevel.beautycamera.editor.Stickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A FrameLayout that draws stickers over its children. A tap selects a sticker, one finger drags
 * it, two fingers scale and rotate it, and the icon on the selected sticker's first corner deletes
 * it. Touches that hit no sticker go to the children. Locked, it shows no handles and takes no
 * touches.
 */
public class StickerView extends FrameLayout {

    /**
     * Set by the collage screen once it has added a text sticker.
     */
    public static boolean stickerAdded;
    /**
     * Set by the editor screen once it has added a text sticker.
     */
    public static boolean textStickerAdded;

    /**
     * Events of a StickerView. Each has an empty default, so a listener overrides only what it needs.
     */
    public interface OnStickerOperationListener {

        /**
         * Fired from addSticker after the sticker has been placed and selected.
         */
        default void onStickerAdded(Sticker sticker) {
        }

        /**
         * A tap on a sticker, without a drag.
         */
        default void onStickerClicked(Sticker sticker) {
        }

        /**
         * The delete icon of a TextSticker was tapped; the listener decides whether to remove it.
         */
        default void onStickerDeleteClicked(Sticker sticker) {
        }

        /**
         * The sticker was removed from the view.
         */
        default void onStickerDeleted(Sticker sticker) {
        }

        /**
         * Fired on UP after a drag that moved past the touch slop.
         */
        default void onStickerDragFinished(Sticker sticker) {
        }

        /**
         * Fired when either finger lifts during a two-finger gesture.
         */
        default void onStickerZoomFinished(Sticker sticker) {
        }

        default void onStickerFlipped(Sticker sticker) {
        }
    }

    /**
     * DRAG starts on DOWN over a sticker, ZOOM when a second finger lands, and ICON on DOWN over
     * the delete icon. UP and CANCEL always return to NONE.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;
    private static final int MODE_ICON = 3;

    /**
     * Sets both draw and hit order: index 0 is drawn first and tested last, so the newest sticker
     * is on top and wins a touch.
     */
    private final List<Sticker> stickers = new ArrayList<Sticker>();
    /**
     * The selected sticker. It gets the handles and every gesture, and is null when nothing is
     * selected.
     */
    private Sticker handlingSticker;
    private OnStickerOperationListener listener;
    private boolean locked;
    /**
     * False by default, so stickers can be dragged off the view.
     */
    private boolean constrained;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius of the drawn icon. A touch counts as on the icon within 1.5 times this, that is 18
     * dp.
     */
    private final float iconRadius;
    /**
     * A drag shorter than this many pixels counts as a tap.
     */
    private final int touchSlop;

    /**
     * The sticker's matrix when the gesture started. DRAG and ZOOM rebuild from it on every MOVE.
     */
    private final Matrix downMatrix = new Matrix();
    /**
     * Scratch matrix and the arrays below it are reused by hit tests, corner mapping and
     * constrain, so nothing is allocated per event. Each use overwrites them, and they hold no
     * state between calls.
     */
    private final Matrix inverse = new Matrix();
    private final float[] points = new float[8];
    private final float[] point = new float[2];
    /**
     * The point between the two fingers at the start of a zoom. Scaling and rotation pivot on it,
     * and it does not follow the fingers afterwards.
     */
    private final PointF midPoint = new PointF();
    private int mode = MODE_NONE;
    /**
     * False until the finger passes touchSlop. After that the drag moves the sticker, and UP
     * reports a drag end instead of a tap.
     */
    private boolean moved;
    private float downX;
    private float downY;
    /**
     * Finger spacing at the start of a zoom, with oldRotation as the angle; every MOVE compares
     * against both.
     */
    private float oldDistance;
    private float oldRotation;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Icon size and stroke widths scale with density; at density 3 the icon radius is 36 px.
        iconRadius = 12 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        borderPaint.setColor(Color.GRAY);
        borderPaint.setStrokeWidth(2 * density);
        iconPaint.setColor(Color.RED);
        iconMarkPaint.setColor(Color.WHITE);
        iconMarkPaint.setStrokeWidth(2 * density);
    }

    /**
     * Centres the sticker, scaled down to fit when it is larger than the view, and selects it.
     */
    public void addSticker(Sticker sticker) {
        int width = sticker.getWidth();
        int height = sticker.getHeight();
        // Before the first layout the view has zero size, so the sticker keeps whatever matrix it
        // already has, which is identity for a new one: it is drawn at the top left at its own
        // size.
        if (getWidth() > 0 && getHeight() > 0 && width > 0 && height > 0) {
            // Only ever shrinks. A 400x200 sticker in a 1000x800 view keeps scale 1, while a
            // 2000x400 one gets 0.5 and is drawn 1000x200 from top 300.
            float scale = Math.min(1f, Math.min((float) getWidth() / width, (float) getHeight() / height));
            // setScale replaces any earlier placement, and the translation then centres the scaled
            // box.
            sticker.matrix.setScale(scale, scale);
            sticker.matrix.postTranslate((getWidth() - width * scale) / 2f, (getHeight() - height * scale) / 2f);
        }
        // Appending puts the sticker on top. Adding the same object twice lists it twice, and
        // remove then takes out only the first entry.
        stickers.add(sticker);
        handlingSticker = sticker;
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
        invalidate();
    }

    /**
     * Removes the sticker, tells the listener (onStickerDeleted), then releases it.
     */
    public void remove(Sticker sticker) {
        // A sticker not in the list is ignored, so the listener and release never run for it.
        if (!stickers.remove(sticker)) {
            return;
        }
        // Clearing the selection also ends any gesture on it, so a later MOVE cannot touch a
        // released sticker.
        if (handlingSticker == sticker) {
            handlingSticker = null;
            mode = MODE_NONE;
        }
        if (listener != null) {
            listener.onStickerDeleted(sticker);
        }
        // Released last, so the listener still sees a usable sticker.
        sticker.release();
        invalidate();
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        // Cancels any running gesture. The selection is kept, and its handles return when the view
        // is unlocked.
        mode = MODE_NONE;
        invalidate();
    }

    /**
     * Constrained, a dragged sticker keeps its centre inside the view.
     */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first, so stickers and handles appear over them.
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (!locked && handlingSticker != null) {
            mapCorners(handlingSticker);
            // Each side joins corner i to the next one, wrapping from the fourth back to the
            // first. The border follows rotation because the corners are mapped through the
            // matrix.
            for (int i = 0; i < 8; i += 2) {
                int next = (i + 2) % 8;
                canvas.drawLine(points[i], points[i + 1], points[next], points[next + 1], borderPaint);
            }
            // Delete icon: a red dot with a white cross on the first corner.
            float x = points[0];
            float y = points[1];
            float arm = iconRadius / 2;
            canvas.drawCircle(x, y, iconRadius, iconPaint);
            canvas.drawLine(x - arm, y - arm, x + arm, y + arm, iconMarkPaint);
            canvas.drawLine(x - arm, y + arm, x + arm, y - arm, iconMarkPaint);
        }
    }

    /**
     * Takes the gesture only when it starts on a sticker or on the delete icon.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        // Only DOWN is examined. Once this returns true, the rest of the gesture goes to
        // onTouchEvent.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (isOnDeleteIcon(event.getX(), event.getY()) || findSticker(event.getX(), event.getY()) != null) {
                return true;
            }
            // A DOWN elsewhere clears the selection but still goes to the child below, so one tap
            // both deselects and reaches the content.
            if (handlingSticker != null) {
                handlingSticker = null;
                invalidate();
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A DOWN also arrives here directly when no child consumed it, so the same hit
                // tests run again.
                downX = event.getX();
                downY = event.getY();
                moved = false;
                // The icon is tested before the stickers because it sits on a corner and can
                // overlap another sticker.
                if (isOnDeleteIcon(downX, downY)) {
                    mode = MODE_ICON;
                    return true;
                }
                handlingSticker = findSticker(downX, downY);
                if (handlingSticker == null) {
                    mode = MODE_NONE;
                    invalidate();
                    // Returning false drops the rest of the gesture; the selection has already
                    // been cleared.
                    return false;
                }
                downMatrix.set(handlingSticker.matrix);
                mode = MODE_DRAG;
                invalidate();
                return true;

            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger turns a drag into a zoom, and is ignored while in ICON mode.
                if (handlingSticker != null && mode != MODE_ICON && event.getPointerCount() >= 2) {
                    oldDistance = distance(event);
                    oldRotation = rotation(event);
                    // Only pointers 0 and 1 are used, so a third finger has no effect.
                    midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    downMatrix.set(handlingSticker.matrix);
                    mode = MODE_ZOOM;
                }
                return true;

            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG && handlingSticker != null) {
                    float dx = event.getX() - downX;
                    float dy = event.getY() - downY;
                    // Slop is passed once per gesture. After that, even small moves track the
                    // finger.
                    if (!moved && Math.hypot(dx, dy) > touchSlop) {
                        moved = true;
                    }
                    if (moved) {
                        // Rebuilt from downMatrix plus the total offset since DOWN, not by adding
                        // up steps.
                        handlingSticker.matrix.set(downMatrix);
                        handlingSticker.matrix.postTranslate(dx, dy);
                        if (constrained) {
                            // Applied after the translation, so the centre is pulled back into the
                            // view on every move.
                            constrain(handlingSticker);
                        }
                        invalidate();
                    }
                } else if (mode == MODE_ZOOM && handlingSticker != null && event.getPointerCount() >= 2
                        && oldDistance > 0) {
                    // Ratio of the current finger spacing to the starting one: 100 px at the start
                    // and 150 px now scales by 1.5 about midPoint, and the change in angle rotates
                    // about the same point. The oldDistance > 0 test above prevents a division by
                    // zero.
                    float scale = distance(event) / oldDistance;
                    handlingSticker.matrix.set(downMatrix);
                    handlingSticker.matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    handlingSticker.matrix.postRotate(rotation(event) - oldRotation, midPoint.x, midPoint.y);
                    invalidate();
                }
                return true;

            case MotionEvent.ACTION_POINTER_UP:
                // Lifting either finger counts, and zoom end is reported.
                if (mode == MODE_ZOOM && handlingSticker != null) {
                    if (listener != null) {
                        listener.onStickerZoomFinished(handlingSticker);
                    }
                    // The finger left down does nothing until the next gesture.
                    mode = MODE_NONE;
                }
                return true;

            case MotionEvent.ACTION_UP:
                // Delete fires only when the finger is still on the icon at UP, so sliding off
                // cancels it.
                if (mode == MODE_ICON && handlingSticker != null && isOnDeleteIcon(event.getX(), event.getY())) {
                    Sticker sticker = handlingSticker;
                    // A text sticker goes to the listener, which decides; any other kind, or any
                    // sticker when no listener is set, is removed at once.
                    if (sticker instanceof TextSticker && listener != null) {
                        listener.onStickerDeleteClicked(sticker);
                    } else {
                        remove(sticker);
                    }
                } else if (mode == MODE_DRAG && handlingSticker != null && listener != null) {
                    if (moved) {
                        listener.onStickerDragFinished(handlingSticker);
                    } else {
                        listener.onStickerClicked(handlingSticker);
                    }
                }
                mode = MODE_NONE;
                return true;

            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                return true;
        }
        // Other actions are consumed, so the gesture stays with this view.
        return true;
    }

    /**
     * The topmost sticker whose box contains the point, or null.
     */
    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            Sticker sticker = stickers.get(i);
            // A sticker whose matrix cannot be inverted, for example one scaled to zero, can never
            // be hit.
            if (sticker.matrix.invert(inverse)) {
                point[0] = x;
                point[1] = y;
                // Maps the touch into the sticker's own box, so rotation and scale need no special
                // case; points on the edges count as inside.
                inverse.mapPoints(point);
                if (point[0] >= 0 && point[1] >= 0 && point[0] <= sticker.getWidth()
                        && point[1] <= sticker.getHeight()) {
                    return sticker;
                }
            }
        }
        return null;
    }

    private boolean isOnDeleteIcon(float x, float y) {
        if (handlingSticker == null) {
            return false;
        }
        // This overwrites points, so any caller that needs the corners must map them again
        // afterwards.
        mapCorners(handlingSticker);
        // The hit zone is a circle of 1.5 times iconRadius around the first corner, larger than
        // the drawn dot.
        return Math.hypot(x - points[0], y - points[1]) <= iconRadius * 1.5f;
    }

    /**
     * Fills points with the sticker's four corners on the view, clockwise from its top left.
     */
    private void mapCorners(Sticker sticker) {
        int width = sticker.getWidth();
        int height = sticker.getHeight();
        points[0] = 0;
        points[1] = 0;
        points[2] = width;
        points[3] = 0;
        points[4] = width;
        points[5] = height;
        points[6] = 0;
        points[7] = height;
        // Maps in place, so afterwards points holds view coordinates.
        sticker.matrix.mapPoints(points);
    }

    /**
     * Moves the sticker back so its centre lies inside the view.
     */
    private void constrain(Sticker sticker) {
        // Maps the box centre to view space, clamps it to the view, and shifts by the difference.
        // For example, a centre at x = -40 is moved right by 40.
        point[0] = sticker.getWidth() / 2f;
        point[1] = sticker.getHeight() / 2f;
        sticker.matrix.mapPoints(point);
        float x = Math.max(0, Math.min(getWidth(), point[0]));
        float y = Math.max(0, Math.min(getHeight(), point[1]));
        sticker.matrix.postTranslate(x - point[0], y - point[1]);
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float rotation(MotionEvent event) {
        // Angle of the vector from finger 1 to finger 0, in degrees from -180 to 180. Crossing
        // ±180 gives a difference near ±360, which postRotate draws at the same visible angle.
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
    }
}
