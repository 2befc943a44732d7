package unnamed;

import com.samsung.android.samsungpay.gear.R;

/**
 * Ids of views that code creates or looks up itself and that layouts share.
 */
public final class ViewIds {
    public static final int header = R.id.header;
    public static final int startAnchor = R.id.startAnchor;
    public static final int endAnchor = R.id.endAnchor;
    public static final int belowImage = R.id.belowImage;
    public static final int bulletListAnchor = R.id.bulletListAnchor;
    public static final int contentLayout = R.id.contentLayout;
    public static final int seslwIndicatorCenter = R.id.seslwIndicatorCenter;
    public static final int seslwIndicatorRootConstraint = R.id.seslwIndicatorRootConstraint;

    private ViewIds() {
    }
}
