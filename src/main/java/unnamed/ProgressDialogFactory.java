/*
 * Returns a new small-size progress dialog on each call wherever a ProgressDialogView is needed.
 */
package unnamed;

import android.content.Context;

import com.samsung.android.samsungpay.gear.common.external.viewimpl.dialog.ProgressDialogSmallSizeViewImpl;

public class ProgressDialogFactory {
    public static ProgressDialogView createProgressDialog(Context context) {
        return new ProgressDialogSmallSizeViewImpl(context);
    }
}
