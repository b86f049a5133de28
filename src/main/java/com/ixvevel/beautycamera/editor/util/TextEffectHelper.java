/*
 * Runs a repeating size-and-glow animation on a TextView through a Handler on the main looper that
 * reposts this Runnable every FRAME ms. start resets the phase and the pulse count and schedules
 * the first frame. run moves grow up to max and back to zero, counting one pulse each time grow
 * lands on zero, and apply writes grow into the text size and the shadow radius. The view's
 * R.id.text_effect tag holds the live helper, and each text edit calls start again.
 */
package com.ixvevel.beautycamera.editor.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.ixvevel.beautycamera.editor.R;

/**
 * Pulses a TextView: at creation and on every text change its size (sp) climbs from base by step
 * up to base + max and falls back, count times, with a glow of the given colour that grows with
 * it. One effect per view: a new helper on the same view releases the one before.
 */
public class TextEffectHelper implements TextWatcher, Runnable {
    // ms per size step
    private static final int FRAME = 20;

    private final Activity activity;
    private final TextView textView;
    private final float step;
    private final float max;
    private final float base;
    private final int color;
    private final int count;
    private final float density;
    private final Handler handler;
    /**
     * grow is the amount added to base, kept within 0..max; rising picks the direction; pulsesLeft
     * counts the full up-and-down pulses still to play.
     */
    private float grow;
    private boolean rising;
    private int pulsesLeft;

    public TextEffectHelper(Activity activity, Context context, TextView textView, float step, float max, float base, int color, int count) {
        this.activity = activity;
        this.textView = textView;
        this.step = step;
        this.max = max;
        this.base = base;
        this.color = color;
        this.count = count;
        density = context.getResources().getDisplayMetrics().density;
        handler = new Handler(context.getMainLooper());
        // The tag slot lets a new helper find the old one and stop its frames and its watcher
        // before taking over.
        Object previous = textView.getTag(R.id.text_effect);
        if (previous instanceof TextEffectHelper)
            ((TextEffectHelper) previous).release();
        textView.setTag(R.id.text_effect, this);
        textView.addTextChangedListener(this);
        start();
    }

    private void start() {
        // Drops any pending frame, so a restart in the middle of a pulse never runs two frame
        // chains at once.
        handler.removeCallbacks(this);
        grow = 0;
        rising = true;
        pulsesLeft = count;
        apply();
        // With count 0 the base size is applied and no frame is ever posted.
        if (pulsesLeft > 0)
            handler.postDelayed(this, FRAME);
    }

    @Override
    public void run() {
        // A finishing activity ends the loop and detaches the watcher, so the handler stops
        // touching its view.
        if (activity.isFinishing()) {
            release();
            return;
        }
        if (rising) {
            // Example with step 2 and max 5: grow goes 2, 4, then 5 (clamped) and rising turns
            // false; the fall goes 3, 1, 0, and reaching 0 ends one pulse.
            grow = Math.min(grow + step, max);
            rising = grow < max;
        } else {
            grow = Math.max(grow - step, 0);
            if (grow == 0) {
                rising = true;
                pulsesLeft--;
            }
        }
        apply();
        if (pulsesLeft > 0)
            handler.postDelayed(this, FRAME);
    }

    private void apply() {
        textView.setTextSize(base + grow);
        // Radius 0 removes the glow
        textView.setShadowLayer(grow * density, 0, 0, color);
    }

    /**
     * Stops the effect, leaves the text at the base size without glow and stops watching the view.
     */
    public void release() {
        handler.removeCallbacks(this);
        textView.removeTextChangedListener(this);
        // Clears the tag only while it still points here, so releasing an old helper never removes
        // a newer helper's entry.
        if (textView.getTag(R.id.text_effect) == this)
            textView.setTag(R.id.text_effect, null);
        grow = 0;
        apply();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit, including setText, starts over from base with the full pulse count.
        // setTextSize in apply is not a text change, so it does not trigger this.
        start();
    }
}
