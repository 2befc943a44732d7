package unnamed;

import com.samsung.android.samsungpay.gear.R;

/**
 * Aliases for layout resource ids from the generated R class.
 */
public final class LayoutIds {

  public static final int LAYOUT_ID_ONE = R.layout.activity_gear_detail;
  public static final int LAYOUT_ID_TWO = R.layout.activity_payment_result;
  public static final int seslw_indicator_layout = R.layout.seslw_indicator_layout;

}
