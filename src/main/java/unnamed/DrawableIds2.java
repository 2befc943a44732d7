/*
 * Int aliases for three drawable resource ids from the generated R class.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.R;

public final class DrawableIds2 {
  public static final int ICON_ID_ONE = R.drawable.number_number_1_7;
  public static final int ICON_ID_TWO = R.drawable.number_number_2_7;
  public static final int ICON_ID_THREE = R.drawable.number_number_4_7;
}
