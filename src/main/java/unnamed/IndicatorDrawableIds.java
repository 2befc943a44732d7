package unnamed;

import com.samsung.android.samsungpay.gear.R;

/**
 * The drawables of the page indicator: a dot, and the dot drawn on the watch's bezel.
 */
public final class IndicatorDrawableIds {
    public static final int seslw_indicator_dot = R.drawable.seslw_indicator_dot;
    public static final int seslw_indicator_dot_bezel = R.drawable.seslw_indicator_dot_bezel;

    private IndicatorDrawableIds() {
    }
}
