package unnamed;

import com.samsung.android.samsungpay.gear.R;

/**
 * The layout of the bank flow's information screens (InfoFragment).
 */
public final class InfoLayouts {
    public static final int fragmentInfo = R.layout.identhub_fragment_info;
}
