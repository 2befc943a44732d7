package unnamed;

import com.samsung.android.samsungpay.gear.R;

/**
 * The sizes of the page indicator's dots and their margins, by the names the indicator uses.
 */
public final class IndicatorDimenIds {
    public static final int indicator_dot_size = R.dimen.indicator_dot_size;
    public static final int indicator_outside_margin = R.dimen.indicator_outside_margin;
    public static final int indicator_linear_top_margin = R.dimen.indicator_linear_top_margin;
    public static final int indicator_linear_leftmost_margin = R.dimen.indicator_linear_leftmost_margin;
    public static final int indicator_linear_rightmost_margin = R.dimen.indicator_linear_rightmost_margin;
    public static final int indicator_linear_dot_margin = R.dimen.indicator_linear_dot_margin;

    private IndicatorDimenIds() {
    }
}
