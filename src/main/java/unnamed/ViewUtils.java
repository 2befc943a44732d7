package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

/**
 * Small view helpers shared by screens, and the in-app broadcast that screens listen to.
 */
public class ViewUtils {
    private ViewUtils() {
    }

    /**
     * Sends the intent to the receivers registered inside the app.
     */
    public static boolean sendBroadcast(Intent intent) {
        return LocalBroadcastHelper.getInstance(MediatorHolder.getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Empties the view with the given id below root, so the views and images it held can be
     * freed with the screen. Nothing happens when root has no such view.
     */
    public static void clearView(View root, int viewId) {
        View view = root.findViewById(viewId);
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).removeAllViews();
        } else if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
    }

    /**
     * Limits the text to maxLength characters, keeping any other filters given.
     */
    public static void setInputMaxLengthFilter(EditText editText, int maxLength, InputFilter[] otherFilters) {
        int others = otherFilters != null ? otherFilters.length : 0;
        InputFilter[] filters = new InputFilter[others + 1];
        for (int i = 0; i < others; i++) {
            filters[i] = otherFilters[i];
        }
        filters[others] = new InputFilter.LengthFilter(maxLength);
        editText.setFilters(filters);
    }

    /**
     * Shows the soft keyboard for the view with the given show flags, or hides it.
     */
    public static void setSoftInputVisibility(View view, boolean visible, int flags) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (visible) {
            view.requestFocus();
            imm.showSoftInput(view, flags);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), flags);
        }
    }
}
