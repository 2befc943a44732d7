/*
 * ListView that takes over touch handling. Every event goes to a GestureDetector instead of the
 * list's own handler. Only a single tap is replayed to ListView's onTouchEvent, as a synthetic
 * down event followed 200 ms later by the stored up event, so drags and flings never reach that
 * handler.
 */
package com.samsung.android.samsungpay.gear.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

public class SListView extends ListView {

    public final GestureDetector gestureDetector =
            new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Without an item click listener the tap is consumed and nothing is replayed.
                    if (getOnItemClickListener() == null)
                        return true;

                    // replay the tap as a down event now and the stored up event shortly after
                    MotionEvent downEvent = MotionEvent.obtain(lastUpEvent);
                    // lastUpEvent already holds this tap's up event, because onTouchEvent stores
                    // it before handing the event to the detector.
                    downEvent.setAction(MotionEvent.ACTION_DOWN);
                    // Calling super directly reaches ListView's handler and bypasses the override,
                    // so the synthetic event is neither recorded nor fed back to the detector.
                    SListView.super.onTouchEvent(downEvent);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The runnable reads lastUpEvent when it runs, not when it was posted,
                            // and does nothing once the view has been detached.
                            if (isAttachedToWindow()) {
                                SListView.super.onTouchEvent(lastUpEvent);
                            }
                        }
                    }, 200);

                    return false;
                }
            });

    public MotionEvent lastUpEvent;

    public SListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            lastUpEvent = MotionEvent.obtain(event);
        }

        gestureDetector.onTouchEvent(event);

        // Returning true consumes the whole gesture, whatever the detector did with it.
        return true;
    }
}
