package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;

import android.app.Activity;

/**
 * View helpers: fresh view ids, and the view calls the widgets of this app make through one
 * place (elevation, background, nested scroll, layout direction, styleable attribute data and
 * the system bars of the window a view is in).
 */
public final class IdGenerator {
    private IdGenerator() {
    }

    /**
     * An id no other generated view id has, suitable for View.setId.
     */
    public static int generateViewId() {
        return View.generateViewId();
    }

    /**
     * The controller of the status and navigation bars of the window the view is shown in; null
     * when the view does not belong to an activity window.
     */
    public static SystemBarsController getSystemBarsController(View view) {
        if (view == null) {
            return null;
        }
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                Window window = ((Activity) context).getWindow();
                return window != null ? new SystemBarsController(window, view) : null;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Redraws the view on the next animation frame.
     */
    public static void postInvalidate(View view) {
        view.postInvalidateOnAnimation();
    }

    public static void stopNestedScroll(View view) {
        view.stopNestedScroll();
    }

    /**
     * Records where the view's styleable attributes came from, for the layout inspector.
     */
    public static void saveAttributeDataForStyleable(View view, Context context, int[] styleable, AttributeSet attrs,
                                                     TypedArray typedArray, int defStyleAttr, int defStyleRes) {
        view.saveAttributeDataForStyleable(context, styleable, attrs, typedArray, defStyleAttr, defStyleRes);
    }

    public static int getLayoutDirection(View view) {
        return view.getLayoutDirection();
    }

    public static void setElevation(View view, float elevation) {
        view.setElevation(elevation);
    }

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }
}
