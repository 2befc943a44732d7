/*
 * Loads access cards from a database-backed repository on an IO scheduler, drops inactive ones,
 * and reports progress, success or failure through one MutableLiveData that queryCards creates on
 * first use. On success the filtered cards replace accessCards, and cardInfos is rebuilt from them
 * in the same order. Each entry maps the card's stored status code to a display status and is
 * flagged as default when its AID matches the default-card preference. Subscriptions go into one
 * composite that onCleared disposes, so a load still running stops delivering results once the
 * view model is cleared.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.lifecycle.ViewModel;

import com.samsung.android.samsungpay.gear.china.model.accesscard.AccessCard;
import com.samsung.android.samsungpay.gear.china.model.accesscard.EAccessCardStatus;
import com.samsung.android.samsungpay.gear.china.model.livedata.BaseCardInfo;
import com.samsung.android.samsungpay.gear.china.model.livedata.BaseCardResponse;
import com.samsung.android.samsungpay.gear.china.model.livedata.EActionType;
import com.samsung.android.samsungpay.gear.china.model.livedata.ECardStatus;
import com.samsung.android.samsungpay.gear.china.repository.accesscard.local.roomdb.AccessCardDatabase;
import com.samsung.android.samsungpay.gear.china.service.accesscard.AccessCardService;

import java.util.ArrayList;
import java.util.List;

public class AccessCardViewModel3 extends ViewModel {

    public static final String TAG = "q4";

    public final Context context;
    public final AccessCardRepository2 cardRepository;
    public final CompositeDisposable3 disposables;

    /**
     * Display entries kept index-aligned with accessCards; both are refilled together on each
     * successful load, so getSelectedIndex indexes either list.
     */
    public final ArrayList<BaseCardInfo> cardInfos = new ArrayList();
    public final List<AccessCard> accessCards = new ArrayList();
    public MutableLiveData<BaseCardResponse> cardLiveData;

    public AccessCardViewModel3(Context context) {
        this.disposables = new CompositeDisposable3();
        this.context = context;
        this.cardRepository = new AccessCardRepositoryImpl(AccessCardDatabase.getInstance(context));
    }

    public ArrayList<BaseCardInfo> getCardInfos() {
        return cardInfos;
    }

    // Falls back to the last card when the stored index is out of range
    public int getSelectedIndex() {
        int index = AccessCardPreferences.getInstance().getLastUsedCardIndex();
        // Example: stored index 5 with three cards gives 2; with no cards loaded the result is -1,
        // which callers must handle.
        if (index < 0 || index >= cardInfos.size()) {
            index = cardInfos.size() - 1;
        }
        return index;
    }

    public MutableLiveData<BaseCardResponse> queryCards() {
        WpLogger.logVerbose(TAG, "startQueryCard");
        // Kept across calls so repeated queries post to observers that are already attached.
        if (cardLiveData == null) {
            cardLiveData = new MutableLiveData();
        }
        // doOnSubscribe sits above subscribeOn, so the progress post can run off the main thread;
        // every callback therefore uses postValue, which works from any thread.
        addDisposable(
                cardRepository.getAllCards()
                        .doOnSubscribe(disposable -> onQueryProgress(disposable))
                        .subscribeOn(SchedulerProvider.io())
                        .observeOn(UiSchedulers.mainThread())
                        .subscribe(
                                cards -> onCardsLoaded(cards),
                                throwable -> onQueryFailed(throwable)));
        return cardLiveData;
    }

    @Override
    public void onCleared() {
        WpLogger.logVerbose(TAG, "onCleared called");
        // Cancels any load still running so its callbacks no longer post to cardLiveData after
        // clearing.
        disposables.dispose();
        super.onCleared();
    }

    public void addDisposable(Disposable disposable) {
        WpLogger.logVerbose(TAG, "addDisposable called");
        disposables.add(disposable);
    }

    public void stopAccessCardService() {
        // The service is stopped only while it reports a card operation in progress; otherwise
        // nothing is sent.
        if (AccessCardService.isCardBusy()) {
            context.stopService(new Intent(context, AccessCardService.class));
        }
    }

    private void onCardsLoaded(List<AccessCard> cards) {
        // Filters the emitted list in place, so the repository must hand over a list that supports
        // removal.
        cards.removeIf(card -> isInactive(card));
        accessCards.clear();
        accessCards.addAll(cards);
        // Both lists are filled before the success post, so observers reading getCardInfos see the
        // new cards.
        rebuildCardList(accessCards);
        cardLiveData.postValue(
                BaseCardResponse.success(EActionType.ACCESS_CARD_QUERY, accessCards));
    }

    private void onQueryProgress(Disposable disposable) {
        cardLiveData.postValue(
                BaseCardResponse.progress(EActionType.ACCESS_CARD_QUERY, null));
    }

    private void onQueryFailed(Throwable throwable) {
        cardLiveData.postValue(
                BaseCardResponse.fail(EActionType.ACCESS_CARD_QUERY, null, throwable));
    }

    public BaseCardInfo makeCard(AccessCard card) {
        WpLogger.logVerbose(TAG, "makeCard - " + card);
        // TextUtils.equals accepts nulls, so a missing default-card preference does not throw
        // here.
        boolean isDefault =
                TextUtils.equals(CardPreferences.getDefaultCard(), card.getAid());
        return new BaseCardInfo(
                BaseCardInfo.CARD_TYPE.ACCESS_CARD,
                card.getCardName(),
                card.getImageName(),
                toCardStatus(EAccessCardStatus.getEnum(card.getCardStatus())),
                isDefault);
    }

    public final void rebuildCardList(List<AccessCard> cards) {
        WpLogger.logVerbose(TAG, "makeCardList");
        cardInfos.clear();
        for (AccessCard card : cards) {
            cardInfos.add(makeCard(card));
        }
    }

    /**
     * Creating and create-failed both map to FAIL_DOWNLOAD, and deleting and delete-failed both
     * map to FAIL_REMOVE. Statuses not listed, such as CANCEL, stay UNKNOWN.
     */
    public final ECardStatus toCardStatus(EAccessCardStatus status) {
        ECardStatus result = ECardStatus.UNKNOWN;
        switch (status) {
            case INITIALIZED:
                result = ECardStatus.INITIALIZE;
                break;
            case CREATING:
            case CREATE_FAILED:
                result = ECardStatus.FAIL_DOWNLOAD;
                break;
            case DELETING:
            case DELETE_FAILED:
                result = ECardStatus.FAIL_REMOVE;
                break;
            case CREATED:
            case WRITTEN:
                result = ECardStatus.SUCCESS;
                break;
            case DELETED:
                result = ECardStatus.NONE;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Compares raw stored status codes. Cards arriving through onCardsLoaded never reach
     * toCardStatus with these four statuses.
     */
    public static boolean isInactive(AccessCard card) {
        return EAccessCardStatus.UNKNOWN.getValue() == card.getCardStatus()
                || EAccessCardStatus.INITIALIZED.getValue() == card.getCardStatus()
                || EAccessCardStatus.CANCEL.getValue() == card.getCardStatus()
                || EAccessCardStatus.DELETED.getValue() == card.getCardStatus();
    }
}
