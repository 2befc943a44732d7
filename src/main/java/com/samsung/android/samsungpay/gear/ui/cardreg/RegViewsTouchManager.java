package com.samsung.android.samsungpay.gear.ui.cardreg;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Keeps every registered view. After any touch on one of them, all of them get their clickability
 * set from their focusability.
 */
public class RegViewsTouchManager {
    public final ArrayList<View> views = new ArrayList<>();

    public RegViewsTouchManager() {
    }

    public void registerView(View view, View.OnTouchListener listener) {
        // Null views are skipped and never tracked.
        if (view != null) {
            view.setOnTouchListener(new TouchChangeListener(listener));
            this.views.add(view);
        }
    }

    public final void setClickableState(View view, boolean longClickable, boolean clickable) {
        view.setLongClickable(longClickable);
        view.setClickable(clickable);
    }

    public class TouchChangeListener implements View.OnTouchListener {
        public final View.OnTouchListener listener;

        public TouchChangeListener(View.OnTouchListener list) {
            listener = list;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (listener != null) {
                // The wrapped listener's return value is ignored.
                listener.onTouch(v, event);
            }
            boolean result = false;
            // Only focusable views stay clickable after a touch
            Iterator iter = views.iterator();
            while (iter.hasNext()) {
                View view = (View) iter.next();
                if (view.isFocusable()) {
                    setClickableState(view, true, true);
                } else {
                    setClickableState(view, false, false);
                }
            }
            // Always false, so the touched view's own touch handling still runs.
            return result;
        }
    }
}
