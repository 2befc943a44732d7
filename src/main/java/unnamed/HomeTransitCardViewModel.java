package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.samsung.android.samsungpay.gear.china.model.livedata.BaseCardInfo;
import com.samsung.android.samsungpay.gear.china.model.livedata.BaseCardResponse;
import com.samsung.android.samsungpay.gear.china.model.livedata.EActionType;
import com.samsung.android.samsungpay.gear.china.model.livedata.ECardStatus;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;
import com.samsung.android.samsungpay.gear.china.service.transitcard.TransitCardService;

import java.util.ArrayList;
import java.util.List;

/**
 * The transit cards of the home screen tile: loadCardList asks TransitCardService for the cards
 * stored on the phone and reports PROGRESS, then SUCCESS or FAIL; getCardList holds them as
 * BaseCardInfo, and getSelectedIndex is the card the tile shows (the one last used).
 */
public class HomeTransitCardViewModel extends TransitCardViewModel3 {

    public static final String TAG = "HomeTransitCardViewModel";

    public final Context context;
    public final List<BaseCardInfo> cardList = new ArrayList<>();
    public final MutableLiveData<BaseCardResponse> cardListLiveData = new MutableLiveData<>();
    public final Observer<BaseCardResponse> serviceObserver = this::onServiceResponse;
    public boolean observing;

    public HomeTransitCardViewModel(Context context) {
        this.context = context;
    }

    public List<BaseCardInfo> getCardList() {
        return cardList;
    }

    /** The last used card, kept within the list. */
    public int getSelectedIndex() {
        int index = TransitCardPreferences.getInstance().getLastUsedCardIndex();
        if (index < 0 || index >= cardList.size()) {
            return cardList.isEmpty() ? -1 : 0;
        }
        return index;
    }

    /**
     * Starts the query; while another transit operation is running the stored list is reported
     * as it is.
     */
    public MutableLiveData<BaseCardResponse> loadCardList() {
        WpLogger.logVerbose(TAG, "loadCardList");
        if (!observing) {
            TransitCardService.getCardLiveData().observeForever(serviceObserver);
            observing = true;
        }
        if (isServiceRunning()) {
            cardListLiveData.setValue(BaseCardResponse.success(EActionType.TRANSIT_CARD_QUERY, cardList));
            return cardListLiveData;
        }
        cardListLiveData.setValue(BaseCardResponse.progress(EActionType.TRANSIT_CARD_QUERY, null));
        Intent intent = new Intent(context, TransitCardService.class);
        Bundle bundle = new Bundle();
        bundle.putInt("EXTRA_ACTION_TYPE", EActionType.TRANSIT_CARD_QUERY.getValue());
        intent.putExtras(bundle);
        context.startService(intent);
        return cardListLiveData;
    }

    /** The user opened a card from the tile; the info screen queries the cards again. */
    public void onCardClick() {
        WpLogger.logVerbose(TAG, "onCardClick");
        TransitCardPreferences.getInstance().setQueryCard(true);
        stopObserving();
    }

    @Override
    public void onCleared() {
        stopObserving();
        super.onCleared();
    }

    @SuppressWarnings("unchecked")
    private void onServiceResponse(BaseCardResponse response) {
        if (response == null || !EActionType.TRANSIT_CARD_QUERY.equals(response.getActionType())) {
            return;
        }
        ECardStatus status = response.getStatus();
        if (ECardStatus.SUCCESS.equals(status)) {
            cardList.clear();
            Object data = response.getData();
            if (data instanceof List) {
                for (TransitCardTemplate template : (List<TransitCardTemplate>) data) {
                    if (template.getTransitCard() != null) {
                        cardList.add(makeCard(template.getTransitCard()));
                    }
                }
            }
            cardListLiveData.postValue(BaseCardResponse.success(EActionType.TRANSIT_CARD_QUERY, cardList));
        } else if (ECardStatus.FAIL.equals(status)) {
            cardListLiveData.postValue(BaseCardResponse.fail(EActionType.TRANSIT_CARD_QUERY, cardList, response.getThrowable()));
        }
    }

    private void stopObserving() {
        if (observing) {
            TransitCardService.getCardLiveData().removeObserver(serviceObserver);
            observing = false;
        }
    }
}
