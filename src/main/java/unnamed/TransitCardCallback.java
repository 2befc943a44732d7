/*
 * Base for transit-card operation callbacks that holds the service and a listener. onResult
 * forwards a successful result to onCompleted with a null error, so subclasses handle success and
 * failure in one method.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.china.service.BaseService;
import com.samsung.android.samsungpay.gear.china.service.transitcard.TransitCardService;

public abstract class TransitCardCallback implements AccessCardAction {

    public final TransitCardService transitCardService;
    public final TransitCardManager2 listener;

    public TransitCardCallback(TransitCardService transitCardService, TransitCardManager2 listener) {
        this.transitCardService = transitCardService;
        this.listener = listener;
    }

    /**
     * Passes null as the error, marking this path as success for onCompleted.
     */
    public void onResult(BaseService.OperationStage operationStage, Object result) {
        onCompleted(operationStage, result, null);
    }

    public abstract void onCompleted(BaseService.OperationStage operationStage, Object result, Throwable errors);
}
