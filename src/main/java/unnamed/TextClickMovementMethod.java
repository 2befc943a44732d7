package unnamed;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A link movement method that treats a tap on a text view's text as one click on the whole view:
 * the listeners get the tapped TextView and read what to open from it (its tag), so one shared
 * instance serves every row. A tap that lands outside the text is handled as by
 * LinkMovementMethod.
 */
public class TextClickMovementMethod extends LinkMovementMethod {
    private static TextClickMovementMethod instance;

    public TextClickListener textClickListener;
    public OnLinkClickListener onLinkClickListener;

    /**
     * Told when the text of a view using this movement method is tapped.
     */
    public interface TextClickListener {
        void onTextClick(TextView textView);
    }

    /**
     * Told when the text of a view using this movement method is tapped, like a link.
     */
    public interface OnLinkClickListener {
        void onLinkClick(TextView textView);
    }

    public static MovementMethod getInstance() {
        if (instance == null) {
            instance = new TextClickMovementMethod();
        }
        return instance;
    }

    /**
     * Replaces the listener set before.
     */
    public void setTextClickListener(TextClickListener listener) {
        this.textClickListener = listener;
    }

    /**
     * Replaces the listener set before.
     */
    public void setOnLinkClickListener(OnLinkClickListener listener) {
        this.onLinkClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && isOnText(widget, event)) {
            if (textClickListener != null) {
                textClickListener.onTextClick(widget);
            }
            if (onLinkClickListener != null) {
                onLinkClickListener.onLinkClick(widget);
            }
            if (textClickListener != null || onLinkClickListener != null) {
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    /**
     * True when the touch point lies within the laid-out text of its line.
     */
    private boolean isOnText(TextView widget, MotionEvent event) {
        Layout layout = widget.getLayout();
        if (layout == null) {
            return false;
        }
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        if (y < 0 || y > layout.getHeight()) {
            return false;
        }
        int line = layout.getLineForVertical(y);
        return x >= layout.getLineLeft(line) && x <= layout.getLineRight(line);
    }
}
