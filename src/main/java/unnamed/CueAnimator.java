/*
 * Plays a 36-frame cue animation by setting each frame as firstView's background from a
 * main-looper Handler that posts one frame message per tick. start hides both views, resets the
 * counters and posts the first message after 350 ms. Frame 0 makes both views visible, and after
 * the last frame the cycle either restarts or ends by hiding the views, depending on repeatCount.
 * secondView is only shown and hidden along with firstView. withRepeatTotal takes effect only if
 * called before start, since start copies repeatTotal into repeatCount.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.samsung.android.samsungpay.gear.R;

public class CueAnimator {
    public final String tag = CueAnimator.class.getSimpleName();
    public final int frameMessage = 1;
    /**
     * Sentinel for repeatTotal and repeatCount meaning the animation loops until stop is called.
     */
    public final int noFrame = -9999;

    public final View firstView;
    public final View secondView;

    public final int[] frameIds = new int[]{
        R.drawable.wc1_cue_30f_00,
        R.drawable.wc1_cue_30f_01,
        R.drawable.wc1_cue_30f_02,
        R.drawable.wc1_cue_30f_03,
        R.drawable.wc1_cue_30f_04,
        R.drawable.wc1_cue_30f_05,
        R.drawable.wc1_cue_30f_06,
        R.drawable.wc1_cue_30f_07,
        R.drawable.wc1_cue_30f_08,
        R.drawable.wc1_cue_30f_09,
        R.drawable.wc1_cue_30f_10,
        R.drawable.wc1_cue_30f_11,
        R.drawable.wc1_cue_30f_12,
        R.drawable.wc1_cue_30f_13,
        R.drawable.wc1_cue_30f_14,
        R.drawable.wc1_cue_30f_15,
        R.drawable.wc1_cue_30f_16,
        R.drawable.wc1_cue_30f_17,
        R.drawable.wc1_cue_30f_18,
        R.drawable.wc1_cue_30f_19,
        R.drawable.wc1_cue_30f_20,
        R.drawable.wc1_cue_30f_21,
        R.drawable.wc1_cue_30f_22,
        R.drawable.wc1_cue_30f_23,
        R.drawable.wc1_cue_30f_24,
        R.drawable.wc1_cue_30f_25,
        R.drawable.wc1_cue_30f_26,
        R.drawable.wc1_cue_30f_27,
        R.drawable.wc1_cue_30f_28,
        R.drawable.wc1_cue_30f_29,
        R.drawable.wc1_cue_30f_30,
        R.drawable.wc1_cue_30f_31,
        R.drawable.wc1_cue_30f_32,
        R.drawable.wc1_cue_30f_33,
        R.drawable.wc1_cue_30f_34,
        R.drawable.wc1_cue_30f_35
    };
    /**
     * Integer division: 1000 / 36 = 27 ms per frame, so one cycle of frames takes about 972 ms,
     * plus one more delay for the end-of-cycle tick.
     */
    public final int frameDelay = 1000 / frameIds.length;
    public int currentFrame = 0;
    public int repeatCount = noFrame;
    public int repeatTotal = noFrame;
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Clears any other pending frame message, so only one chain of ticks runs at a time.
            handler.removeMessages(msg.what);

            if (msg.what == frameMessage) {
                if (currentFrame == 0) {
                    firstView.setVisibility(View.VISIBLE);
                    secondView.setVisibility(View.VISIBLE);
                }
                if (currentFrame < frameIds.length) {
                    firstView.setBackgroundResource(frameIds[currentFrame]);
                    firstView.invalidate();
                    handler.sendEmptyMessageDelayed(frameMessage, frameDelay);
                } else {
                    // noFrame means repeat until stopped
                    if (repeatCount <= 1 && repeatCount != noFrame) {
                        hideViews();
                    } else {
                        // Set to -1 so the increment below makes the next tick draw frame 0, which
                        // also shows the views again. Example with withRepeatTotal(2): the first
                        // cycle end drops repeatCount to 1 and restarts, and the second end finds
                        // 1 and hides, so two cycles play; any total of 1 or less, other than
                        // noFrame, plays once.
                        currentFrame = -1;
                        if (repeatCount > 1) {
                            repeatCount--;
                        }
                        handler.sendEmptyMessageDelayed(frameMessage, frameDelay);
                    }
                }
                currentFrame++;
            }
        }
    };

    public CueAnimator(View cueView1, View cueView2) {
        this.firstView = cueView1;
        this.secondView = cueView2;
        this.currentFrame = 0;
        this.repeatTotal = noFrame;
    }

    public final void hideViews() {
        if (firstView != null && secondView != null) {
            WpLogger.verbose(tag, "hide : ");
            firstView.setVisibility(View.GONE);
            secondView.setVisibility(View.GONE);
        }
    }

    public void start() {
        if (firstView != null && secondView != null) {
            WpLogger.verbose(tag, "start : ");
            handler.removeMessages(frameMessage);
            currentFrame = 0;
            repeatCount = repeatTotal;
            firstView.setVisibility(View.GONE);
            secondView.setVisibility(View.GONE);
            handler.sendEmptyMessageDelayed(frameMessage, 350L);
        }
    }

    public void stop() {
        // Does nothing when no frame message is pending, so it has no effect after a run has
        // already ended. It does not reset currentFrame; start does that.
        if (handler.hasMessages(frameMessage)) {
            WpLogger.verbose(tag, "stop : ");
            handler.removeMessages(frameMessage);
            hideViews();
        }
    }

    public CueAnimator withRepeatTotal(int repeatTotal) {
        this.repeatTotal = repeatTotal;
        return this;
    }
}
