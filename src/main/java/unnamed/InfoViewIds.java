package unnamed;

import com.samsung.android.samsungpay.gear.R;

/**
 * The views of the information screen layout (InfoLayouts.fragmentInfo).
 */
public final class InfoViewIds {
    public static final int progress = R.id.identhub_info_progress;
    public static final int title = R.id.identhub_info_title;
    public static final int description = R.id.identhub_info_description;
}
