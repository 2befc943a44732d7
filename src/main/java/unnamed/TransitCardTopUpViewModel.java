package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.samsung.android.samsungpay.gear.china.model.livedata.BaseCardResponse;
import com.samsung.android.samsungpay.gear.china.model.livedata.EActionType;
import com.samsung.android.samsungpay.gear.china.model.livedata.ECardStatus;
import com.samsung.android.samsungpay.gear.china.service.transitcard.TransitCardService;

/**
 * The transit side of the eSE data check: reads the watch's CPLC, initialises the transit cards
 * (card status, then check result), and after the check syncs them again (finish result).
 */
public class TransitCardTopUpViewModel extends ViewModel {
    public static final String TAG = "TransitCardTopUpViewModel";
    public final Context context;
    public final LiveData<BaseCardResponse> serviceData;
    public final MutableLiveData<String> cplc = new MutableLiveData<>();
    public final MutableLiveData<Boolean> checkResult = new MutableLiveData<>();
    public final MutableLiveData<Boolean> finishResult = new MutableLiveData<>();
    public final CompositeDisposable3 disposables = new CompositeDisposable3();
    public final Observer<BaseCardResponse> syncObserver = this::onSyncResponse;

    public TransitCardTopUpViewModel(Context context, LiveData<BaseCardResponse> liveData) {
        this.context = context;
        this.serviceData = liveData;
    }

    /** The watch's CPLC; an empty value when the watch gives none. */
    public LiveData<String> getCplc() {
        disposables.add(PayServiceClient.getInstance().getToken().observeOn(UiSchedulers.mainThread())
                .subscribe(str -> cplc.setValue(str), th -> cplc.setValue("")));
        return cplc;
    }

    /** Starts the transit card initialisation; its responses arrive on the service's live data. */
    public LiveData<BaseCardResponse> getCardStatus() {
        startAction(EActionType.TRANSIT_CARD_INIT);
        return serviceData;
    }

    /** Whether the last transit response is a success. */
    public LiveData<Boolean> getCheckResult() {
        checkResult.setValue(isSuccess(serviceData.getValue()));
        return checkResult;
    }

    /** Syncs the transit cards once more; the finish result follows the sync's response. */
    public void refresh() {
        serviceData.observeForever(syncObserver);
        startAction(EActionType.TRANSIT_CARD_SYNC);
    }

    public LiveData<Boolean> getFinishResult() {
        return finishResult;
    }

    private void onSyncResponse(BaseCardResponse response) {
        if (response == null || response.getActionType() != EActionType.TRANSIT_CARD_SYNC
                || ECardStatus.INITIALIZE == response.getStatus() || ECardStatus.PROGRESS == response.getStatus()) {
            return;
        }
        serviceData.removeObserver(syncObserver);
        finishResult.setValue(isSuccess(response));
    }

    private static boolean isSuccess(BaseCardResponse response) {
        return response != null && ECardStatus.SUCCESS == response.getStatus();
    }

    private void startAction(EActionType actionType) {
        WpLogger.logVerbose(TAG, "start " + actionType);
        Intent intent = new Intent(context, TransitCardService.class);
        Bundle bundle = new Bundle();
        bundle.putInt("EXTRA_ACTION_TYPE", actionType.getValue());
        intent.putExtras(bundle);
        context.startService(intent);
    }

    @Override
    public void onCleared() {
        serviceData.removeObserver(syncObserver);
        disposables.dispose();
        super.onCleared();
    }
}
