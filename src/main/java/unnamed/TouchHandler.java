package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.samsung.android.samsungpay.gear.china.ui.transitcard.issue.widget.BaseCardDetailScrollView;

/**
 * Touch handling of the card detail scroll view: a drag that pulls down while the content is
 * already at its top (scroll position 0, or -1 after hitting the top bound) has nothing to scroll
 * and is consumed here once it passes the touch slop, so the header keeps its size.
 */
public class TouchHandler {
    public final int touchSlop;
    public float downY;
    public boolean pulling;

    public TouchHandler(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Returns true when the event is consumed and the scroll view must not handle it.
     */
    public boolean handleTouch(MotionEvent event, int currentScrollY, BaseCardDetailScrollView scrollView) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!pulling && currentScrollY <= 0 && scrollView.getScrollY() == 0
                        && event.getY() - downY > touchSlop) {
                    pulling = true;
                }
                return pulling;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean consumed = pulling;
                pulling = false;
                return consumed;
            default:
                return pulling;
        }
    }
}
