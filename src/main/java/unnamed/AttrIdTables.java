package unnamed;

import com.samsung.android.samsungpay.gear.R;

/**
 * The attribute sets the app's custom views read from their XML, in the order the views index
 * them.
 */
public final class AttrIdTables {
    /** 0 background, 3 enabled, 5 sub text pattern, 6 its argument, 7 text. */
    public static final int[] textLayoutAttrs = R.styleable.ListItemText;
    /** 0 the maximum height, a dimension. */
    public static final int[] maxHeightAttrs = {R.attr.maxHeight};
    /** 0 the corner radius, a dimension. */
    public static final int[] roundCornerImageViewAttrs = {R.attr.cornerRadius};
    /** 0 the maximum height of the web view, a dimension. */
    public static final int[] webViewMaxHeightAttrs = {R.attr.maxHeight};

    private AttrIdTables() {
    }
}
