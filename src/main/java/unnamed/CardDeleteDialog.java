/*
 * Shows a confirmation dialog whose OK button deletes the given card through PaymentOperation. The
 * message formats a card name string into the delete prompt. If the delete succeeds,
 * SolarisPreferences is also cleared. With either outcome, the activity is finished when
 * finishActivity is true.
 */
package unnamed;

import android.app.Activity;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus.EStatus;

public class CardDeleteDialog {
    public static final String TAG = "k84";

    public static void showDeleteConfirm(final Activity activity, final CardInfoVO cardInfoVO, final boolean finishActivity) {
        final SDialog sDialog = new SDialog(activity);
        String message = activity.getResources().getString(R.string.delete_forcely_msg, activity.getResources().getString(R.string.solaris_samsung_pay_card));

        // The dialog is not cancelable and has only a positive button, so pressing OK is what
        // starts the delete.
        sDialog.setCancelable(false)
                .setTitleRes(R.string.delete_forcely_title)
                .setMessage(message)
                .setPositiveButton(R.string.ok,
                        (dialog, which) -> {
                            PaymentOperation.getInstance().deleteCard(cardInfoVO,
                                    new PaymentOperation.ResultListener() {
                                        @Override
                                        public void onFail(PaymentOperationStatus.EResult result, PaymentOperationStatus.EStatus code, int subCode, RequestState securityData) {
                                            // On failure, the preferences are kept and the result
                                            // codes and RequestState are not examined.
                                            WpLogger.logAsVerbose(TAG, "deleted fail");
                                            if (finishActivity) {
                                                activity.finish();
                                            }
                                        }

                                        @Override
                                        public void onSuccess(PaymentOperationStatus.EResult result, PaymentOperationStatus.EStatus status, int code, RequestState securityData) {
                                            WpLogger.logAsVerbose(TAG, "Card is deleted");
                                            // Stored preferences are wiped only after the delete
                                            // reports success.
                                            SolarisPreferences.getInstance().clearAll();
                                            if (finishActivity) {
                                                activity.finish();
                                            }
                                        }
                                    });
                        }
                );
        sDialog.show();

    }
}
