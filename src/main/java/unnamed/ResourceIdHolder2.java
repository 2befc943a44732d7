/*
 * Exposes one view id from the app's R class, the onboarding button id, as a static constant.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.R;

public final class ResourceIdHolder2 {
    public static final int resId = R.id.solaris_onboarding_button;
}
