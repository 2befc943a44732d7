package unnamed;

import android.content.Context;
import android.view.View;

import com.samsung.android.samsungpay.gear.R;

/**
 * Backgrounds of rows in a rounded list: a single row is rounded on all corners, the first row on
 * the top, the last row on the bottom, and the rows between are plain.
 */
public class ListItemStyleHelper {

    private ListItemStyleHelper() {
    }

    public static void applyItemStyle(Context context, View view, int position, int count) {
        int background;
        if (count == 1) {
            background = R.drawable.winset_list_background_single;
        } else if (position == 0) {
            background = R.drawable.winset_list_background_top;
        } else if (position == count - 1) {
            background = R.drawable.winset_list_background_bottom;
        } else {
            background = R.drawable.winset_list_background;
        }
        view.setBackground(context.getDrawable(background));
    }
}
