/*
 * Plays a fixed sequence of drawables as the background of topView, shows topView and bottomView
 * while it runs, and hides them when it ends. start resets the state and posts message 1 after 350
 * ms. Each handled message draws one frame on the main thread and reposts itself. setStartFrame
 * sets the loop count used at the next start, where noFrame means repeat until stop.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.samsung.android.samsungpay.gear.R;

public class FrameAnimation {
    public final String tag = FrameAnimation.class.getSimpleName();
    public final View topView;
    public final View bottomView;
    public final int frameStep = 1;
    public final int[] frames;
    /**
     * A sentinel for remainingLoops and startFrame that means repeat without limit.
     */
    public final int noFrame = -9999;
    public final int frameDelay;
    public int frameIndex = 0;
    public int remainingLoops = noFrame;
    public int startFrame = noFrame;

    /**
     * The handler is bound to the main looper, so view updates run on the UI thread. Pending
     * what-1 messages are removed first, so at most one tick is queued.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            handler.removeMessages(message.what);
            if (message.what == 1) {
                if (frameIndex == 0) {
                    topView.setVisibility(View.VISIBLE);
                    bottomView.setVisibility(View.VISIBLE);
                }
                if (frameIndex < frames.length) {
                    topView.setBackgroundResource(frames[frameIndex]);
                    topView.invalidate();
                    handler.sendEmptyMessageDelayed(1, (long) frameDelay);
                } else if (remainingLoops > 1 || remainingLoops == noFrame) {
                    // Set to -1 so the increment below makes the next tick draw frame 0. The tick
                    // that reaches frames.length draws nothing, which adds one delay between
                    // passes.
                    frameIndex = -1;
                    if (remainingLoops > 1) {
                        remainingLoops--;
                    }
                    handler.sendEmptyMessageDelayed(1, (long) frameDelay);
                } else {
                    hideViews();
                }
                frameIndex++;
            }
        }
    };

    public final void hideViews() {
        if (topView != null && bottomView != null) {
            WpLogger.logVerbose(this.tag, "hide : ");
            topView.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
        }
    }

    public FrameAnimation(View topView, View bottomView) {
        final int[] frameIds = new int[]{R.drawable.wc1_cue_30f_00, R.drawable.wc1_cue_30f_01, R.drawable.wc1_cue_30f_02, R.drawable.wc1_cue_30f_03, R.drawable.wc1_cue_30f_04, R.drawable.wc1_cue_30f_05, R.drawable.wc1_cue_30f_06, R.drawable.wc1_cue_30f_07, R.drawable.wc1_cue_30f_08, R.drawable.wc1_cue_30f_09, R.drawable.wc1_cue_30f_10, R.drawable.wc1_cue_30f_11, R.drawable.wc1_cue_30f_12, R.drawable.wc1_cue_30f_13, R.drawable.wc1_cue_30f_14, R.drawable.wc1_cue_30f_15, R.drawable.wc1_cue_30f_16, R.drawable.wc1_cue_30f_17, R.drawable.wc1_cue_30f_18, R.drawable.wc1_cue_30f_19, R.drawable.wc1_cue_30f_20, R.drawable.wc1_cue_30f_21, R.drawable.wc1_cue_30f_22, R.drawable.wc1_cue_30f_23, R.drawable.wc1_cue_30f_24, R.drawable.wc1_cue_30f_25, R.drawable.wc1_cue_30f_26, R.drawable.wc1_cue_30f_27, R.drawable.wc1_cue_30f_28, R.drawable.wc1_cue_30f_29, R.drawable.wc1_cue_30f_30, R.drawable.wc1_cue_30f_31, R.drawable.wc1_cue_30f_32, R.drawable.wc1_cue_30f_33, R.drawable.wc1_cue_30f_34, R.drawable.wc1_cue_30f_35};
        this.frames = frameIds;
        // With 36 frames, integer division gives 1000 / 36 = 27 ms per frame, so one pass takes
        // about 972 ms.
        this.frameDelay = 1000 / frameIds.length;
        this.frameIndex = 0;
        this.startFrame = noFrame;
        this.topView = topView;
        this.bottomView = bottomView;
        this.frameIndex = 0;
        this.startFrame = noFrame;
    }

    public void start() {
        if (topView != null && bottomView != null) {
            WpLogger.logVerbose(this.tag, "start : ");
            handler.removeMessages(1);
            this.frameIndex = 0;
            this.remainingLoops = this.startFrame;
            this.topView.setVisibility(View.GONE);
            this.bottomView.setVisibility(View.GONE);
            // The views stay hidden during the 350 ms lead-in, and the first tick shows them.
            handler.sendEmptyMessageDelayed(1, 350);
        }
    }

    public void stop() {
        // This acts only while a tick is pending, including the lead-in. Once the animation has
        // hidden itself, stop does nothing.
        if (handler.hasMessages(1)) {
            WpLogger.logVerbose(this.tag, "stop : ");
            handler.removeMessages(1);
            hideViews();
        }
    }

    /**
     * Takes effect at the next start, which copies the value into remainingLoops.
     */
    public FrameAnimation setStartFrame(int startFrame) {
        this.startFrame = startFrame;
        return this;
    }
}
