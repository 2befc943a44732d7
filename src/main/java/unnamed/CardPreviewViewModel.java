package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.samsung.android.samsungpay.gear.china.model.livedata.BaseCardResponse;
import com.samsung.android.samsungpay.gear.china.model.livedata.EActionType;
import com.samsung.android.samsungpay.gear.china.model.livedata.ECardStatus;
import com.samsung.android.samsungpay.gear.china.service.accesscard.AccessCardService;

/**
 * The access-card side of the eSE data check: whether the watch's secure element answers (eSE
 * check), the access card initialisation (card response) and whether it ended well (init result).
 */
public class CardPreviewViewModel extends ViewModel {
    public static final String TAG = "CardPreviewViewModel";
    public final Context context;
    public final LiveData<BaseCardResponse> serviceData;
    public final MutableLiveData<Boolean> eseCheckResult = new MutableLiveData<>();
    public final MutableLiveData<Boolean> initResult = new MutableLiveData<>();

    public CardPreviewViewModel(Context context, LiveData<BaseCardResponse> liveData) {
        this.context = context;
        this.serviceData = liveData;
    }

    /** true when the watch has given its CPLC, which only a working secure element has. */
    public LiveData<Boolean> getEseCheckResult() {
        String cplc = GearPreferences.getInstance().getGearInfoCplc();
        eseCheckResult.setValue(cplc != null && !cplc.isEmpty());
        return eseCheckResult;
    }

    /** Starts the access card initialisation; its responses arrive on the service's live data. */
    public LiveData<BaseCardResponse> getCardResponse() {
        WpLogger.logVerbose(TAG, "start " + EActionType.ACCESS_CARD_INIT);
        Intent intent = new Intent(context, AccessCardService.class);
        Bundle bundle = new Bundle();
        bundle.putInt("EXTRA_ACTION_TYPE", EActionType.ACCESS_CARD_INIT.getValue());
        intent.putExtras(bundle);
        context.startService(intent);
        return serviceData;
    }

    /** Whether the last access card response is a success. */
    public LiveData<Boolean> getInitResult() {
        BaseCardResponse response = serviceData.getValue();
        initResult.setValue(response != null && ECardStatus.SUCCESS == response.getStatus());
        return initResult;
    }
}
