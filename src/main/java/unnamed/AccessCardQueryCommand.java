/*
 * Loads access cards from the repository on the io scheduler, drops cards whose status marks them
 * inactive, and reports progress, success or failure to a LiveData as ACCESS_CARD_QUERY responses.
 * onCommand starts the chain. Subscribing reports PROGRESS, the filtered list is reported as
 * SUCCESS, and an error is reported as FAIL. Success and failure both post the response and then
 * stop the service.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;

import android.content.Intent;

import com.samsung.android.samsungpay.gear.china.model.accesscard.AccessCard;
import com.samsung.android.samsungpay.gear.china.model.accesscard.EAccessCardStatus;
import com.samsung.android.samsungpay.gear.china.model.livedata.BaseCardResponse;
import com.samsung.android.samsungpay.gear.china.model.livedata.EActionType;
import com.samsung.android.samsungpay.gear.china.service.BaseService;
import com.samsung.android.samsungpay.gear.china.service.accesscard.AccessCardService;

import java.util.ArrayList;
import java.util.List;

public class AccessCardQueryCommand extends AccessCardResultHandler {
    public static final String TAG = "fy2";

    /**
     * Receives every stage; postValue is used because the Rx callbacks may run off the main
     * thread.
     */
    public final MutableLiveData<BaseCardResponse> responseLiveData;

    /**
     * The same list is reused for every result: each success clears and refills it, so an observer
     * holding a reported list sees it change on the next query.
     */
    public final List<AccessCard> cards = new ArrayList<>();

    public AccessCardQueryCommand(AccessCardService service, int serviceId, AccessCardRepository repository,
        MutableLiveData<BaseCardResponse> mutableLiveData) {
        super(service, serviceId, repository);
        this.responseLiveData = mutableLiveData;
    }

    @Override
    public void onResultWithError(BaseService.OperationStage operationStage, final Object item, final Throwable e) {
        WpLogger.logVerbose(TAG, "onUpdate " + operationStage.name());
        switch (operationStage) {
            case PROGRESS:
                responseLiveData.postValue(BaseCardResponse.progress(EActionType.ACCESS_CARD_QUERY, item));
                break;
            case FAIL:
                if (e != null) {
                    WpLogger.logVerbose(TAG, "onUpdate Exception: " + e);
                }
                responseLiveData.postValue(BaseCardResponse.fail(EActionType.ACCESS_CARD_QUERY, null, e));
                this.service.stopSelf();
                break;
            case SUCCESS:
                responseLiveData.postValue(BaseCardResponse.success(EActionType.ACCESS_CARD_QUERY, item));
                this.service.stopSelf();
                break;
            default:
                break;
        }
    }

    @Override
    public Disposable onCommand(Intent intent) {
        WpLogger.logVerbose(TAG, "onCommand");
        return repository
            .getCards()
            .doOnSubscribe(this::notifyProgress)
            .subscribeOn(Schedulers.io())
            .subscribe(this::publishFilteredCards, this::notifyFailure);
    }

    private void publishFilteredCards(List<AccessCard> cardList) {
        // Mutates the list the repository emitted. For example, five cards of which two are
        // DELETED and one is CANCEL leave two to publish.
        cardList.removeIf(AccessCardQueryCommand::isInactiveCard);
        cards.clear();
        cards.addAll(cardList);
        onResult(BaseService.OperationStage.SUCCESS, cards);
    }

    /**
     * Any status other than these four counts as active.
     */
    public static boolean isInactiveCard(final AccessCard card) {
        return EAccessCardStatus.UNKNOWN.getValue() == card.getCardStatus() ||
            EAccessCardStatus.INITIALIZED.getValue() == card.getCardStatus() ||
            EAccessCardStatus.CANCEL.getValue() == card.getCardStatus() ||
            EAccessCardStatus.DELETED.getValue() == card.getCardStatus();
    }

    /**
     * The disposable is ignored; this only signals that the query has started.
     */
    private void notifyProgress(final Disposable disposable) {
        onResult(BaseService.OperationStage.PROGRESS, null);
    }

    private void notifyFailure(final Throwable e) {
        onResultWithError(BaseService.OperationStage.FAIL, null, e);
    }
}
