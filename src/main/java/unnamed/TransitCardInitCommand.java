/*
 * Runs transit card initialisation as a command: onCommand loads the cards, passes them to
 * updateLocalCards on the I/O scheduler, and turns subscription, success and error into operation
 * stages. onCompleted posts each stage to the LiveData as a progress, success or failure response
 * tagged TRANSIT_CARD_INIT, and stops the service after success or failure.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;

import android.content.Intent;

import com.samsung.android.samsungpay.gear.china.model.livedata.BaseCardResponse;
import com.samsung.android.samsungpay.gear.china.model.livedata.EActionType;
import com.samsung.android.samsungpay.gear.china.service.BaseService;
import com.samsung.android.samsungpay.gear.china.service.transitcard.TransitCardService;

import java.util.List;

public class TransitCardInitCommand extends TransitCardCallback {
    public static final String TAG = "pm1";
    public final MutableLiveData<BaseCardResponse> liveData;

    public TransitCardInitCommand(TransitCardService service, TransitCardManager2 listener, MutableLiveData<BaseCardResponse> liveData) {
        super(service, listener);
        this.liveData = liveData;
    }

    @Override
    public void onCompleted(BaseService.OperationStage stage, Object result, Throwable t) {
        WpLogger.logVerbose(TAG, "onUpdate " + stage.name());
        switch (stage) {
            case PROGRESS:
                // postValue is used because results arrive on background threads; LiveData hands
                // the value to observers on the main thread.
                this.liveData.postValue(BaseCardResponse.progress(EActionType.TRANSIT_CARD_INIT, result));
                return;
            case SUCCESS:
                this.liveData.postValue(BaseCardResponse.success(EActionType.TRANSIT_CARD_INIT, result));
                this.transitCardService.stopSelf();
                return;
            case FAIL:
                if (t != null) {
                    WpLogger.logVerbose(TAG, "onUpdate Exception: " + t);
                }
                // A failure carries only the throwable, which may be null.
                this.liveData.postValue(BaseCardResponse.fail(EActionType.TRANSIT_CARD_INIT, null, t));
                this.transitCardService.stopSelf();
                return;
            default:
                return;
        }
    }

    @Override
    public Disposable onCommand(Intent intent) {
        WpLogger.logVerbose(TAG, "onCommand");
        // Progress is reported as soon as the chain is subscribed; the returned Disposable lets
        // the caller cancel the work.
        return this.listener.initCards()
                .flatMap(listener::updateLocalCards)
                .doOnSubscribe(disposable -> reportProgress(disposable))
                .subscribeOn(Schedulers.io())
                .subscribe(it -> reportSuccess(it),
                        it -> reportFailure(it));
    }

    private void reportProgress(Disposable disp) {
        // Progress goes through the inherited onResult rather than onCompleted.
        onResult(BaseService.OperationStage.PROGRESS, null);
    }


    private void reportSuccess(List it){
        onCompleted(BaseService.OperationStage.SUCCESS, it, null);
    }

    private void reportFailure(Throwable it) {
        onCompleted(BaseService.OperationStage.FAIL, null, it);
    }
}
