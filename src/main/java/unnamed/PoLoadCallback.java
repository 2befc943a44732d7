package unnamed;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.CardInfoApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;

import java.util.List;

/**
 * Receives the importable (restore) cards the watch sent and stores them in place of the ones
 * stored before. Screens in front are told with IMPORT_DONE; with the app in the background a
 * notification says the cards were imported. A failure puts the state back to DB_INIT, so the
 * next load asks again.
 */
public class PoLoadCallback implements PaymentOperation.ResultListener {
    public static final String TAG = "PoLoadCallback";
    public static final String ACTION_IMPORT_DONE = "com.samsung.android.app.spay.action.RestoreCardManager.IMPORT_DONE";

    public final Context context;

    public PoLoadCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess(PaymentOperationStatus.EResult result, PaymentOperationStatus.EStatus status, int code, RequestState requestState) {
        Object payload = requestState != null ? requestState.getPayload() : null;
        RestoreState.updateState(context, "DB_SAVE");
        RestoreCardManager manager = RestoreCardManager.getInstance(context);
        manager.deleteAllRestoreCards();
        int count = 0;
        if (payload instanceof List) {
            for (Object card : (List<?>) payload) {
                if (card instanceof CardInfoApp) {
                    manager.insertRestoreCard((CardInfoApp) card);
                    count++;
                }
            }
        }
        WpLogger.logInfo(TAG, "restore cards stored : " + count);
        if (count == 0) {
            RestoreState.updateState(context, "DB_CLOSE");
            return;
        }
        RestoreState.updateState(context, "DB_READY");
        if (MediatorHolder.isForeground()) {
            LocalBroadcastHelper.getInstance(context).sendBroadcast(new Intent(ACTION_IMPORT_DONE));
        } else {
            new NotificationHelper(context).notifyCardImported2();
        }
    }

    @Override
    public void onFail(PaymentOperationStatus.EResult result, PaymentOperationStatus.EStatus status, int code, RequestState requestState) {
        WpLogger.logDebug(TAG, "loading restore cards failed : " + requestState);
        RestoreState.updateState(context, "DB_INIT");
    }
}
