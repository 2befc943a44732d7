package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;

import java.util.Locale;

/**
 * Shared helpers of the input and settings screens: the character filters of the card holder
 * name, address and number fields, the length notices, default card art, screen titles and the
 * window set-up.
 */
public class CardHolderNameConfig {
    public static final String TAG = "CardHolderNameConfig";

    /**
     * Keeps only the characters the check accepts; a chunk without rejected characters passes
     * unchanged (null).
     */
    public static class CharFilter implements InputFilter {
        public interface Check {
            boolean accept(char c);
        }

        public final Check check;

        public CharFilter(Check check) {
            this.check = check;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder kept = new StringBuilder(end - start);
            boolean changed = false;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (check.accept(c)) {
                    kept.append(c);
                } else {
                    changed = true;
                }
            }
            return changed ? kept.toString() : null;
        }
    }

    public static boolean isLatinLetter(char c) {
        return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
    }

    /** Names as embossed on a card: Latin letters, spaces and . - ' */
    public static final InputFilter NAME_FILTER = new CharFilter(c -> isLatinLetter(c) || c == ' ' || c == '.' || c == '-' || c == '\'');
    /** Names typed in the user's own script: any letter, spaces and . - ' */
    public static final InputFilter NAME_INPUT_FILTER = new CharFilter(c -> Character.isLetter(c) || c == ' ' || c == '.' || c == '-' || c == '\'');
    public static final InputFilter NUMERIC_FILTER = new CharFilter(c -> c >= '0' && c <= '9');
    public static final InputFilter ALPHA_NUM_FILTER = new CharFilter(c -> Character.isLetterOrDigit(c) || c == ' ');
    public static final InputFilter ADDRESS_FILTER = new CharFilter(c -> Character.isLetterOrDigit(c) || " ,.-/#'&()".indexOf(c) >= 0);
    public static final InputFilter zipCodeFilter = new CharFilter(c -> Character.isLetterOrDigit(c) || c == ' ' || c == '-');
    /** Applied after every name filter: no emoji halves, symbols or control characters. */
    public static final InputFilter baseNameFilter = new CharFilter(c -> {
        int type = Character.getType(c);
        return type != Character.SURROGATE && type != Character.OTHER_SYMBOL && type != Character.CONTROL
                && type != Character.PRIVATE_USE && type != Character.UNASSIGNED;
    });
    /** The name filter used before the card brand is known. */
    public static final InputFilter defaultHolderNameFilter = NAME_INPUT_FILTER;

    public static final CardHolderNameConfig instance = new CardHolderNameConfig();

    public static CardHolderNameConfig getInstance() {
        return instance;
    }

    /**
     * With no brand label yet any letters are allowed; once the brand is known the name must be
     * written as on the card.
     */
    public InputFilter getNameFilter(String label) {
        return TextUtils.isEmpty(label) ? defaultHolderNameFilter : NAME_FILTER;
    }

    public Drawable getDrawable(int resId) {
        return MediatorHolder.getApplicationContext().getDrawable(resId);
    }

    public String formatNumber(int value) {
        return String.format(Locale.getDefault(), "%d", value);
    }

    public String formatLength(int length) {
        return formatNumber(length);
    }

    public String maxLengthText(Context context, int maxLength) {
        return String.format(context.getResources().getString(R.string.reg_myinfo_max_number_of_char), maxLength);
    }

    public void showMaxLengthReached(int maxLength) {
        Context context = MediatorHolder.getApplicationContext();
        Toast.makeText(context, maxLengthText(context, maxLength), Toast.LENGTH_SHORT).show();
    }

    public void showMaxLengthToast(Activity activity, int maxLength) {
        if (activity == null) {
            showMaxLengthReached(maxLength);
            return;
        }
        Toast.makeText(activity, maxLengthText(activity, maxLength), Toast.LENGTH_SHORT).show();
    }

    public void showLengthLimitNotice(Activity activity, int maxLength) {
        showMaxLengthToast(activity, maxLength);
    }

    public void clearImage(ImageView imageView) {
        if (imageView != null) {
            imageView.setImageDrawable(null);
        }
    }

    public void setDefaultCardImage(ImageView imageView) {
        if (imageView != null) {
            imageView.setImageResource(R.drawable.default_card);
        }
    }

    public void setDefaultImage(ImageView imageView) {
        setDefaultCardImage(imageView);
    }

    /**
     * Puts the screen title on the host's action bar and names the fragment's pane for
     * accessibility.
     */
    public void applyTitle(Fragment fragment, View rootView, int titleResId) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        Activity activity = fragment.getActivity();
        if (activity instanceof SpayBaseActivity) {
            ActionBarHelper actionBar = ((SpayBaseActivity) activity).getActionBarHelper();
            if (actionBar != null) {
                actionBar.setActionBarTitle(titleResId);
            }
        }
        if (rootView != null) {
            rootView.setAccessibilityPaneTitle(activity.getString(titleResId));
        }
    }

    public void bindTitle(Fragment fragment, View rootView, int titleResId) {
        applyTitle(fragment, rootView, titleResId);
    }

    public void bind(Fragment fragment, View rootView, int titleResId) {
        applyTitle(fragment, rootView, titleResId);
    }

    public void register(Fragment fragment, View rootView, int titleResId) {
        applyTitle(fragment, rootView, titleResId);
    }

    public void setupTitle(Fragment fragment, View rootView, int titleResId) {
        applyTitle(fragment, rootView, titleResId);
    }

    /**
     * Lets the content reach into the display cutout; the caller then keeps its margins clear of
     * the cutout.
     */
    public void configureWindow(Window window) {
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(attributes);
    }

    /**
     * Gives the status and navigation bars the theme background colour.
     */
    public void applyTo(Window window) {
        if (window == null) {
            return;
        }
        int color = window.getContext().getColor(R.color.winset_theme_background_color);
        window.setStatusBarColor(color);
        window.setNavigationBarColor(color);
    }

    /**
     * The widest item view of the adapter, measured unconstrained.
     */
    public int measureContentWidth(Context context, ListAdapter adapter) {
        if (context == null || adapter == null) {
            return 0;
        }
        ViewGroup parent = new FrameLayout(context);
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int maxWidth = 0;
        View itemView = null;
        int itemType = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            int type = adapter.getItemViewType(i);
            if (type != itemType) {
                itemType = type;
                itemView = null;
            }
            itemView = adapter.getView(i, itemView, parent);
            itemView.measure(spec, spec);
            maxWidth = Math.max(maxWidth, itemView.getMeasuredWidth());
        }
        return maxWidth;
    }

    public int getMaxItemWidth(Context context, ListAdapter adapter) {
        return measureContentWidth(context, adapter);
    }
}
