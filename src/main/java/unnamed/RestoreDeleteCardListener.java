/*
 * Reports the result of a card-delete payment operation by checking the local card store rather
 * than trusting the operation outcome. Both the success and failure paths ask
 * cardStore.deleteIfMatchesEnrolled about this card. They report success to the callback if it
 * returns true and failure otherwise.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus.EStatus;

public class RestoreDeleteCardListener implements PaymentOperation.ResultListener {
    public DeleteCardCallback callback;
    public RestoreCardManager cardStore;
    public CardInfoVO card;

    public RestoreDeleteCardListener(RestoreCardManager cardStore, CardInfoVO card, DeleteCardCallback callback) {
        this.cardStore = cardStore;
        this.card = card;
        this.callback = callback;
    }

    @Override
    public void onFail(PaymentOperationStatus.EResult type, PaymentOperationStatus.EStatus status, int ret, RequestState state) {
        WpLogger.logDebug("RestoreDeleteCardListener", "onFail " + state);
        // Even when the operation fails, a true result here is reported as success, so the
        // callback's outcome depends only on the local store.
        boolean isDeleted = this.cardStore.deleteIfMatchesEnrolled(this.card);
        // The local delete runs before this check, so it still happens when callback is null; only
        // the report is skipped.
        if (this.callback != null) {
            if (isDeleted) {
                WpLogger.logVerbose("RestoreDeleteCardListener", "Although tr did not delete card, card is deleted in local db");
                this.callback.onSuccess();
            } else {
                this.callback.onFail();
            }
        }
    }

    @Override
    public void onSuccess(PaymentOperationStatus.EResult type, PaymentOperationStatus.EStatus status, int ret, RequestState state) {
        // Same decision as onFail: a successful operation is still reported as failure if the
        // store returns false.
        boolean isDeleted = this.cardStore.deleteIfMatchesEnrolled(this.card);
        if (this.callback != null) {
            if (isDeleted) {
                this.callback.onSuccess();
            } else {
                this.callback.onFail();
            }
        }
    }
}
