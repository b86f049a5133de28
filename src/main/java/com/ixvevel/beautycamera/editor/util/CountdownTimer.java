/*
 * Counts down in a TextView once per second, playing the timing sound and running the animation on
 * each number shown, then hides the text and tells the finish listener. start schedules every tick
 * up front on a Handler bound to the constructing thread's Looper. stop cancels the pending ticks
 * without notifying, and release frees the media player once the timer is no longer needed.
 */
package com.ixvevel.beautycamera.editor.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.ixvevel.beautycamera.editor.R;

public class CountdownTimer {
    private static final int PERIOD = 1000;

    private Handler handler = new Handler();

    private TextView countText;
    private int seconds;
    private int remaining;
    private CountdownFinishListener finishListener;

    private Animation animation;

    MediaPlayer player;

    /**
     * Runs seconds + 1 times per start. Example with 3: ticks at 0, 1000 and 2000 ms show 3, 2 and
     * 1; the tick at 3000 ms finds remaining at 0, hides the text and calls onFinish.
     */
    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            if (remaining > 0) {
                player.start();
                countText.setText(remaining + "");
                countText.startAnimation(animation);
                remaining--;

            }
            else {
                countText.setVisibility(View.GONE);

                if (finishListener != null) {
                    finishListener.onFinish(CountdownTimer.this);
                }
            }
        }

    };

    public interface CountdownFinishListener {
        public void onFinish(CountdownTimer countdownTimer);
    }

    public CountdownTimer(TextView countText, int seconds, Context context) {
        player =   MediaPlayer.create(context, R.raw.timing);
        this.countText = countText;
        this.seconds = seconds;

        animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(PERIOD);
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
        // An animation without a duration gets one tick period of 1000 ms.
        if (this.animation.getDuration() == 0) {
            this.animation.setDuration(PERIOD);
        }
    }

    public void setFinishListener(CountdownFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public void start() {
        // Clears ticks from an earlier start so a restart does not run two countdowns at once.
        handler.removeCallbacks(tickRunnable);
        countText.setText(seconds + "");
        countText.setVisibility(TextView.VISIBLE);

        remaining = seconds;
        handler.post(tickRunnable);
        for (int i = 1; i <= seconds; i++) {
            handler.postDelayed(tickRunnable, i*PERIOD);
        }
    }

    /** Drops the ticks still scheduled and hides the count, without finishing. */
    public void stop() {
        handler.removeCallbacks(tickRunnable);
        countText.setVisibility(View.GONE);
    }

    /** Frees the tick sound; call it once the timer is done with, as its screen is destroyed. */
    public void release() {
        player.release();
    }

}
