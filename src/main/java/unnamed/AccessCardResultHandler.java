/*
 * Abstract base for access-card result handlers that keeps the service, request code and
 * repository callback a subclass reports through. onResult forwards to onResultWithError with a
 * null error, so subclasses implement only onResultWithError and must read a null Throwable as
 * success.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.china.service.BaseService;
import com.samsung.android.samsungpay.gear.china.service.accesscard.AccessCardService;

public abstract class AccessCardResultHandler implements AccessCardAction {
    public final AccessCardService service;

    public final int requestCode;

    public final AccessCardRepository callback;

    /** The same service and repository, under the names some subclasses use. */
    public final AccessCardService accessCardService;
    public final AccessCardRepository repository;

    public AccessCardResultHandler(
            AccessCardService service,
            int requestCode,
            AccessCardRepository callback
    ) {
        this.service = service;
        this.requestCode = requestCode;
        this.callback = callback;
        // accessCardService and repository are aliases of service and callback, fixed at
        // construction, so either name reaches the same object.
        this.accessCardService = service;
        this.repository = callback;
    }

    /** Reports a result without an error. */
    public void onResult(BaseService.OperationStage stage, Object res) {
        this.onResultWithError(stage, res, null);
    }

    public abstract void onResultWithError(BaseService.OperationStage stage, Object res, Throwable e);
}
