/*
 * Keeps a list of access cards with a current index and mirrors them into a parallel BaseCardInfo
 * list for display. The start methods launch AccessCardService with an action-type extra, unless
 * AccessCardService reports itself busy; in that case they post null to that action's LiveData.
 * Service results come back through the shared cardLiveData, which the constructor observes
 * forever. onServiceResponse routes each result by action type to a handler, and the handler
 * updates the card list and posts a progress, success or fail response. Activation and turning off
 * auto-selection go through PayServiceClient reactive calls, observed on the main thread and
 * registered with addDisposable.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.samsung.android.samsungpay.gear.china.model.accesscard.AccessCard;
import com.samsung.android.samsungpay.gear.china.model.accesscard.EAccessCardStatus;
import com.samsung.android.samsungpay.gear.china.model.livedata.BaseCardInfo;
import com.samsung.android.samsungpay.gear.china.model.livedata.BaseCardResponse;
import com.samsung.android.samsungpay.gear.china.model.livedata.EActionType;
import com.samsung.android.samsungpay.gear.china.model.livedata.ECardStatus;
import com.samsung.android.samsungpay.gear.china.service.accesscard.AccessCardService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;

public class AccessCardViewModel2 extends CardStatusViewModel {

    public static final String TAG = "c5";

    /**
     * rebuildCardInfos rebuilds this list from accessCards in the same order, so position i in
     * both lists is the same card; getCardCount reports this list's size, not the size of
     * accessCards.
     */
    public final ArrayList<BaseCardInfo> cardInfos = new ArrayList();
    public final List<AccessCard> accessCards = new ArrayList();
    @SuppressLint("StaticFieldLeak")
    public final Context context;
    public final LiveData<BaseCardResponse> cardLiveData;
    public final ValueObserver<BaseCardResponse> serviceObserver;
    /**
     * Read only by updateCurrentIndex, as the uid to look for when the stored last-used index is
     * out of range; the add, delete and update start methods set it to null.
     */
    public AccessCard currentCard;
    /**
     * The LiveData fields stay null until their start method is first called, and while one is
     * null onServiceResponse drops responses for that action.
     */
    public MutableLiveData<BaseCardResponse> cardAddLiveData;
    public MutableLiveData<BaseCardResponse> cardDeleteLiveData;
    public MutableLiveData<BaseCardResponse> cardUpdateLiveData;
    public MutableLiveData<Boolean> autoSelectForDisableLiveData;
    public MutableLiveData<BaseCardResponse> queryDetailLiveData;
    public MutableLiveData<Boolean> cardActivateLiveData;
    /**
     * -1 means there is no current card; getAccessCard returns null for -1 and for any index at or
     * past the list size.
     */
    public int currentIndex = -1;
    public int actionType;
    public boolean shouldNotify;
    /**
     * Starts true; setScrollable writes it and isScrollable returns it unchanged.
     */
    public boolean scrollDisable;


    /**
     * Stores the default card only if the map has an "aid" key, reading "cardName" beside it; it
     * returns true either way, so a map without "aid" still makes the chain emit true.
     */
    public static Boolean saveCardFromMap(Map map) {
        if (map.containsKey("aid")) {
            CardPreferences.setDefaultCard((String) map.get("aid"), (String) map.get("cardName"));
        }
        return true;
    }

    /**
     * Used in disableAutoSelection after the sync call; unboxing means a null argument throws
     * NullPointerException. On true it turns the auto-select state off, resets both auto-select
     * lists, fetches the service properties and saves the default card from them. On false it
     * writes an empty aid and name and emits false without a further call.
     */
    public static SingleSource<Boolean> resolveAutoSelection(Boolean autoSelectState) {
        boolean savedVal = autoSelectState;
        if (savedVal) {
            CardPreferences.setDefaultCardAutoSelectState(false);
            String id = "";
            CardPreferences.setAccessCardAutoSelectList(id);
            CardPreferences.setTransitCardAutoSelectList(id);
            return PayServiceClient.getInstance().getProperties().map(AccessCardViewModel2::saveCardFromMap);
        }
        String mAid = "";
        String mName = "";
        CardPreferences.setDefaultCard(mAid, mName);
        return AbstractSingle.just(false);
    }

    /**
     * observeForever has no lifecycle owner, so the observer stays registered until unbind or
     * onCleared removes it.
     */
    public AccessCardViewModel2(Context context, LiveData<BaseCardResponse> responseData) {
        this.actionType = EActionType.ACCESS_CARD_NONE.getValue();
        this.shouldNotify = false;
        this.scrollDisable = true;
        this.serviceObserver = this::onServiceResponse;
        this.context = context;
        this.cardLiveData = responseData;
        this.cardLiveData.observeForever(this.serviceObserver);
    }

    /**
     * Only the four access-card actions are handled; responses with any other action type are
     * logged and ignored.
     */
    private void onServiceResponse(BaseCardResponse response) {
        String name;
        if (response == null) {
            WpLogger.logDebug(TAG, "Service Response is null");
        } else {
            name = response.getActionType().name();
            WpLogger.logVerbose(TAG, "Service Response type:" + name + ", status:" + response.getStatus().name());

            switch (response.getActionType()) {
                case ACCESS_CARD_ADD:
                    if (this.cardAddLiveData != null) {
                        this.handleCardService(this.cardAddLiveData, response);
                    }
                    break;
                case ACCESS_CARD_DELETE:
                    if (this.cardDeleteLiveData != null) {
                        this.handleCardService(this.cardDeleteLiveData, response);
                    }
                    break;
                case ACCESS_CARD_UPDATE:
                    // The null check on cardUpdateLiveData matters because handleCardUpdate posts
                    // to that field without checking it.
                    if (this.cardUpdateLiveData != null) {
                        this.handleCardUpdate(response);
                    }
                    break;
                case ACCESS_CARD_QUERY_DETAIL:
                    if (this.queryDetailLiveData != null) {
                        this.handleQueryDetail(response);
                    }
            }
        }
    }

    /**
     * Runs on the main thread because of observeOn in startActivateCard. A false result leaves the
     * preferences untouched, and the result is still posted.
     */
    private void onActivateResult(boolean isEnabled, AccessCard card, Boolean result) {
        if (result) {
            if (isEnabled) {
                CardPreferences.setDefaultCard(card.getAid(), card.getCardName());
                CardPreferences.setDefaultCardSettingSwitchState(true);
            } else if (TextUtils.equals(CardPreferences.getDefaultCard(), card.getAid())) {
                String mAid = "";
                String mName = "";
                CardPreferences.setDefaultCard(mAid, mName);
                CardPreferences.setDefaultCardSettingSwitchState(false);
            }
        }
        this.cardActivateLiveData.setValue(result);
    }

    /**
     * Each item comes from makeCard, in input order, which keeps it index-aligned with
     * accessCards.
     */
    public final void rebuildCardInfos(@NonNull List<AccessCard> cards) {
        WpLogger.logVerbose(TAG, "makeCardList");
        this.cardInfos.clear();
        for (AccessCard accessCard : cards) {
            this.cardInfos.add(this.makeCard(accessCard));
        }
    }

    /**
     * Appends the card and makes it current. Example: with [A, B] and a new C whose uid is not in
     * the list, the uid search finds C and the index becomes 2. If an earlier entry shares C's
     * uid, that entry becomes current instead.
     */
    public void setAccessCard(AccessCard card) {
        if (card == null) {
            WpLogger.logDebug(TAG, "setAccessCard, card is null");
        } else {
            WpLogger.logVerbose(TAG, "setAccessCard: " + card);
            this.currentCard = card;
            this.accessCards.add(card);
            // Resetting the stored index to -1 makes updateCurrentIndex ignore it and search by
            // currentCard's uid.
            AccessCardPreferences.getInstance().setLastUsedCardIndex(-1);
            this.updateCurrentIndex(this.accessCards);
            this.rebuildCardInfos(this.accessCards);
        }
    }

    /**
     * The card is changed in place, then updateAccessCard writes it back at the current index and
     * rebuilds cardInfos; setImageName and setImageType follow the same path.
     */
    public void setCardName(String cardName) {
        AccessCard accessCard = this.getAccessCard();
        if (accessCard == null) {
            WpLogger.logDebug(TAG, "setCardName, card is null");
        } else {
            accessCard.setCardName(cardName);
            this.updateAccessCard(accessCard);
        }
    }

    public void setCurrentIndex(int index) {
        WpLogger.logVerbose(TAG, "setCurrentIndex: " + index);
        this.currentIndex = index;
    }

    /**
     * Picks the current index in three steps: a stored last-used index in range wins; otherwise
     * the position of the card with currentCard's uid; with no currentCard, the last position.
     * Example: stored 5 with 3 cards is out of range, so with no currentCard the index becomes 2.
     */
    public void updateCurrentIndex(List<AccessCard> cards) {
        int lastIndex = AccessCardPreferences.getInstance().getLastUsedCardIndex();
        int newIndex = (lastIndex < 0 || lastIndex >= cards.size()) ? -1 : lastIndex;
        if (newIndex == -1) {
            if (this.currentCard != null) {
                Iterator<AccessCard> it = cards.iterator();
                int i = 0;
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    AccessCard accessCard = it.next();
                    if (TextUtils.equals(accessCard.getUid(), this.currentCard.getUid())) {
                        newIndex = i;
                        break;
                    }
                    i++;
                }
                // No match leaves the index one past the last card
                if (newIndex == -1) {
                    newIndex = i;
                }
            } else {
                // An empty list gives -1 here, which leaves no current card.
                newIndex = cards.size() - 1;
            }
        }
        WpLogger.logVerbose(TAG, "setCurrentIndex, size: " + cards.size() + ", index= " + newIndex);
        this.setCurrentIndex(newIndex);
    }

    public void setImageName(String imageName) {
        AccessCard accessCard = this.getAccessCard();
        if (accessCard == null) {
            WpLogger.logDebug(TAG, "setImageName, card is null");
        } else {
            accessCard.setImageName(imageName);
            this.updateAccessCard(accessCard);
        }
    }

    public void setImageType(int imageType) {
        AccessCard accessCard = this.getAccessCard();
        if (accessCard == null) {
            WpLogger.logDebug(TAG, "setImageType, card is null");
        } else {
            accessCard.setImageType(imageType);
            this.updateAccessCard(accessCard);
        }
    }

    /**
     * Returns the same lazily created LiveData on every call. It gets one value per call: false at
     * once when there is no current card, otherwise the result of the settings update.
     */
    public MutableLiveData<Boolean> startActivateCard(boolean isEnabled) {
        WpLogger.logVerbose(TAG, "startActivateCard");
        if (this.cardActivateLiveData == null) {
            this.cardActivateLiveData = new MutableLiveData<>();
        }
        AccessCard card = this.getAccessCard();
        if (card == null) {
            WpLogger.logDebug(TAG, "startActivateCard, card is null");
            this.cardActivateLiveData.setValue(false);
        } else {
            WpLogger.logVerbose(TAG, "" + card);
            // The card and flag are captured here, so onActivateResult saves the card that was
            // current when the call started, even if the index changes before the reply.
            this.addDisposable(PayServiceClient.getInstance().updateSetting(card.getAid(), isEnabled).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> this.onActivateResult(isEnabled, card, result)));
        }

        return this.cardActivateLiveData;
    }

    /**
     * Clears currentCard and resets the action type before launching, so updateCurrentIndex does
     * not search for a stale card.
     */
    public LiveData<BaseCardResponse> startAddCard() {
        WpLogger.logVerbose(TAG, "startAddCard");
        if (this.cardAddLiveData == null) {
            this.cardAddLiveData = new MutableLiveData();
        }

        this.currentCard = null;
        this.setActionType(EActionType.ACCESS_CARD_NONE.getValue());
        if (!this.isServiceRunning()) {
            Intent serviceIntent = new Intent(this.context, AccessCardService.class);
            Bundle bundle = new Bundle();
            bundle.putInt("EXTRA_ACTION_TYPE", EActionType.ACCESS_CARD_ADD.getValue());
            // getAccessCard reads currentIndex, not currentCard, so the extra is the card at the
            // current index, or null when that index is out of range.
            bundle.putParcelable("EXTRA_ACCESS_CARD", this.getAccessCard());
            serviceIntent.putExtras(bundle);
            this.context.startService(serviceIntent);
        } else {
            WpLogger.logVerbose(TAG, "Service is running");
            // setValue must run on the main thread, so these start methods are meant to be called
            // from it; observers receive null as the sign that the service was busy.
            this.cardAddLiveData.setValue(null);
        }

        return this.cardAddLiveData;
    }

    public MutableLiveData<BaseCardResponse> startDeleteCard() {
        WpLogger.logVerbose(TAG, "startDeleteCard");
        if (this.cardDeleteLiveData == null) {
            this.cardDeleteLiveData = new MutableLiveData();
        }

        this.currentCard = null;
        this.setActionType(EActionType.ACCESS_CARD_NONE.getValue());
        if (!this.isServiceRunning()) {
            Intent serviceIntent = new Intent(this.context, AccessCardService.class);
            Bundle bundle = new Bundle();
            bundle.putInt("EXTRA_ACTION_TYPE", EActionType.ACCESS_CARD_DELETE.getValue());
            bundle.putParcelable("EXTRA_ACCESS_CARD", this.getAccessCard());
            serviceIntent.putExtras(bundle);
            this.context.startService(serviceIntent);
        } else {
            WpLogger.logVerbose(TAG, "Service is running");
            this.cardDeleteLiveData.setValue(null);
        }

        return this.cardDeleteLiveData;
    }

    /**
     * Unlike the other start methods, this one keeps currentCard and sends no card extra, so once
     * the query finishes updateCurrentIndex can find the same card by uid.
     */
    public MutableLiveData<BaseCardResponse> startQueryDetail() {
        WpLogger.logVerbose(TAG, "startQueryDetail");
        if (this.queryDetailLiveData == null) {
            this.queryDetailLiveData = new MutableLiveData();
        }

        this.setActionType(EActionType.ACCESS_CARD_NONE.getValue());
        if (!this.isServiceRunning()) {
            Intent serviceIntent = new Intent(this.context, AccessCardService.class);
            Bundle bundle = new Bundle();
            bundle.putInt("EXTRA_ACTION_TYPE", EActionType.ACCESS_CARD_QUERY_DETAIL.getValue());
            serviceIntent.putExtras(bundle);
            this.context.startService(serviceIntent);
        } else {
            WpLogger.logVerbose(TAG, "Service is running");
            this.queryDetailLiveData.setValue(null);
        }

        return this.queryDetailLiveData;
    }

    public MutableLiveData<BaseCardResponse> startUpdateCard() {
        WpLogger.logVerbose(TAG, "startUpdateCard");
        if (this.cardUpdateLiveData == null) {
            this.cardUpdateLiveData = new MutableLiveData();
        }

        this.currentCard = null;
        this.setActionType(EActionType.ACCESS_CARD_NONE.getValue());
        if (!this.isServiceRunning()) {
            Intent serviceIntent = new Intent(this.context, AccessCardService.class);
            Bundle bundle = new Bundle();
            bundle.putInt("EXTRA_ACTION_TYPE", EActionType.ACCESS_CARD_UPDATE.getValue());
            bundle.putParcelable("EXTRA_ACCESS_CARD", this.getAccessCard());
            serviceIntent.putExtras(bundle);
            this.context.startService(serviceIntent);
        } else {
            WpLogger.logVerbose(TAG, "Service is running");
            this.cardUpdateLiveData.setValue(null);
        }

        return this.cardUpdateLiveData;
    }

    /**
     * Stops the service only while it reports busy, then detaches the observer; calling this and
     * later onCleared is harmless, because removing an observer that is no longer registered does
     * nothing in LiveData.
     */
    public void unbind() {
        WpLogger.logVerbose(TAG, "unbind");
        if (this.isServiceRunning()) {
            this.context.stopService(new Intent(this.context, AccessCardService.class));
        }

        if (this.serviceObserver != null) {
            this.cardLiveData.removeObserver(this.serviceObserver);
        }

    }

    /**
     * Replaces the card at the current index, or appends it and makes it current when the index is
     * out of range. Example: index -1 with 2 cards appends at position 2 and sets the index to 2.
     */
    public final void updateAccessCard(AccessCard card) {
        int index = this.getCurrentIndex();
        WpLogger.logVerbose(TAG, "updateAccessCard[" + index + "]: " + card);
        if (index >= 0 && index < this.accessCards.size()) {
            this.accessCards.set(index, card);
        } else {
            this.accessCards.add(card);
            this.setCurrentIndex(this.accessCards.size() - 1);
        }

        this.rebuildCardInfos(this.accessCards);
    }

    /**
     * Returns the same lazily created LiveData on each call; it receives the emitted Boolean, or
     * false if any step of the chain fails.
     */
    public MutableLiveData<Boolean> disableAutoSelection() {
        WpLogger.logVerbose(TAG, "disableAutoSelection");
        if (this.autoSelectForDisableLiveData == null) {
            this.autoSelectForDisableLiveData = new MutableLiveData();
        }

        // The sync result feeds resolveAutoSelection, and its Single decides the posted value; the
        // error consumer maps every failure to false.
        this.addDisposable(PayServiceClient.getInstance().syncItems(false, new String[0], new String[0]).flatMap(AccessCardViewModel2::resolveAutoSelection).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onAutoSelectionResult, error -> onAutoSelectionResult(false)));
        return this.autoSelectForDisableLiveData;
    }

    /**
     * Returns true, meaning disabled, unless the current card's status is CREATED or WRITTEN; with
     * no current card it is also true.
     */
    public boolean isScrollDisabled() {
        boolean result = true;
        AccessCard accessCard = this.getAccessCard();
        if (accessCard == null) {
            WpLogger.logDebug(TAG, "disableScroll, card is null");
        } else {
            EAccessCardStatus internalState = EAccessCardStatus.getEnum(accessCard.getCardStatus());
            if (EAccessCardStatus.CREATED.equals(internalState) || EAccessCardStatus.WRITTEN.equals(internalState)) {
                result = false;
            }
        }

        return result;
    }

    public AccessCard getAccessCard() {
        int index = this.getCurrentIndex();
        if (index >= 0 && index < this.accessCards.size()) {
            return this.accessCards.get(index);
        } else {
            WpLogger.logDebug(TAG, "getAccessCard, index is invalid");
            return null;
        }
    }

    /**
     * Removes the observer registered in the constructor before the base class clears its own
     * state.
     */
    @Override
    public void onCleared() {
        if (this.serviceObserver != null) {
            this.cardLiveData.removeObserver(this.serviceObserver);
        }

        super.onCleared();
    }

    /**
     * Called from the service observer and posts with postValue, so it may run off the main
     * thread. INITIALIZE is passed on unchanged, PROGRESS and SUCCESS replace the card list, FAIL
     * is passed on, and any other status posts nothing.
     */
    public final void handleQueryDetail(BaseCardResponse response) {
        WpLogger.logVerbose(TAG, "handleQueryDetailService");
        ECardStatus state = response.getStatus();
        if (ECardStatus.INITIALIZE.equals(state)) {
            this.queryDetailLiveData.postValue(BaseCardResponse.init(EActionType.ACCESS_CARD_QUERY_DETAIL, response.getData()));
        } else {
            if (!ECardStatus.PROGRESS.equals(state) && !ECardStatus.SUCCESS.equals(state)) {
                if (ECardStatus.FAIL.equals(state)) {
                    this.queryDetailLiveData.postValue(BaseCardResponse.fail(EActionType.ACCESS_CARD_QUERY_DETAIL, response.getData(), response.getThrowable()));
                }
            } else {
                // The list is cleared even when the data is null; in that case cardInfos is left
                // as it was.
                this.accessCards.clear();
                if (response.getData() != null) {
                    this.accessCards.addAll((List) response.getData());
                    this.rebuildCardInfos(this.accessCards);
                }

                if (ECardStatus.PROGRESS.equals(state)) {
                    this.updateCurrentIndex(this.accessCards);
                    this.queryDetailLiveData.postValue(BaseCardResponse.progress(EActionType.ACCESS_CARD_QUERY_DETAIL, response.getData()));
                } else if (this.accessCards.size() == 0) {
                    WpLogger.logDebug(TAG, "handleQueryDetailService, local list is empty");
                    this.queryDetailLiveData.postValue(BaseCardResponse.fail(EActionType.ACCESS_CARD_QUERY_DETAIL, response.getData(), new NoSuchElementException()));
                } else {
                    this.updateCurrentIndex(this.accessCards);
                    // Saving the resolved index as the last used one makes it win over the uid
                    // search in the next updateCurrentIndex.
                    AccessCardPreferences.getInstance().setLastUsedCardIndex(this.getCurrentIndex());
                    this.queryDetailLiveData.postValue(BaseCardResponse.success(EActionType.ACCESS_CARD_QUERY_DETAIL, response.getData()));
                }
            }
        }

    }

    /**
     * Shared by add and delete. A null data object posts a fail that keeps the service's
     * throwable. Otherwise the card is written into the list before the status is posted, so
     * observers reading getAccessCard already see it.
     */
    public final void handleCardService(MutableLiveData<BaseCardResponse> liveData, BaseCardResponse response) {
        EActionType action = response.getActionType();
        WpLogger.logVerbose(TAG, "handleService: " + action.name());
        ECardStatus status = response.getStatus();
        if (response.getData() == null) {
            WpLogger.logDebug(TAG, "handleService, response data is null");
            liveData.postValue(BaseCardResponse.fail(action, null, response.getThrowable()));
        } else {
            AccessCard card = (AccessCard) response.getData();
            WpLogger.logVerbose(TAG, "handleService: " + card);
            // The list is updated for every status, including statuses that post nothing below.
            this.updateAccessCard(card);
            if (ECardStatus.PROGRESS.equals(status)) {
                liveData.postValue(BaseCardResponse.progress(action, card));
            } else if (ECardStatus.SUCCESS.equals(status)) {
                liveData.postValue(BaseCardResponse.success(action, card));
            } else if (ECardStatus.FAIL.equals(status)) {
                liveData.postValue(BaseCardResponse.fail(action, card, response.getThrowable()));
            }
        }

    }

    /**
     * Unlike handleCardService, this leaves the card list alone and only re-posts the status with
     * the update action type; any status other than the three listed posts nothing.
     */
    public final void handleCardUpdate(BaseCardResponse response) {
        WpLogger.logVerbose(TAG, "handleUpdateService");
        ECardStatus status = response.getStatus();
        if (ECardStatus.PROGRESS.equals(status)) {
            this.cardUpdateLiveData.postValue(BaseCardResponse.progress(EActionType.ACCESS_CARD_UPDATE, response.getData()));
        } else if (ECardStatus.SUCCESS.equals(status)) {
            this.cardUpdateLiveData.postValue(BaseCardResponse.success(EActionType.ACCESS_CARD_UPDATE, response.getData()));
        } else if (ECardStatus.FAIL.equals(status)) {
            this.cardUpdateLiveData.postValue(BaseCardResponse.fail(EActionType.ACCESS_CARD_UPDATE, response.getData(), response.getThrowable()));
        }

    }

    public boolean isCardBlank() {
        AccessCard accessCard = this.getAccessCard();
        if (accessCard == null) {
            WpLogger.logDebug(TAG, "isBlank, card is null");
            return false;
        } else {
            return accessCard.isBlank();
        }
    }

    /**
     * True only when the card's status, mapped through toCardStatus, equals SUCCESS; with no
     * current card it is false.
     */
    public boolean isCardEnabled() {
        AccessCard accessCard = this.getAccessCard();
        boolean result = false;
        if (accessCard == null) {
            WpLogger.logDebug(TAG, "isCardEnabled, card is null");
        } else {
            ECardStatus status = this.toCardStatus(EAccessCardStatus.getEnum(accessCard.getCardStatus()));
            result = ECardStatus.SUCCESS.equals(status);
            WpLogger.logVerbose(TAG, "isCardEnabled: " + result);
        }

        return result;
    }

    /**
     * While auto-select is on this returns false even if the card's aid matches the stored
     * default.
     */
    public boolean isDefault() {
        AccessCard card = this.getAccessCard();
        boolean result = false;
        if (card == null) {
            WpLogger.logDebug(TAG, "isDefault, card is null");
            return false;
        }
        String aid = CardPreferences.getDefaultCard();
        boolean autoSelectState = CardPreferences.isDefaultCardAutoSelectState();
        if (!autoSelectState) {
            result = TextUtils.equals(card.getAid(), aid);
        }
        return result;
    }

    /**
     * Throws NullPointerException when the name is null or there is no current card. Example: with
     * current A(uid1, "Home") and B(uid2, "Office"), "Office" gives true, while "Home" gives false
     * because the card's own entry is skipped.
     */
    public boolean isSameCardName(String otherName) {
        Objects.requireNonNull(otherName);
        AccessCard current = this.getAccessCard();
        Objects.requireNonNull(current);
        boolean result = false;
        Iterator<AccessCard> it = this.accessCards.iterator();
        while (it.hasNext()) {
            AccessCard other = it.next();
            // Cards are compared by uid, so the current card never clashes with its own name.
            if (!TextUtils.equals(current.getUid(), other.getUid()) && TextUtils.equals(otherName, other.getCardName())) {
                result = true;
                break;
            }
        }

        WpLogger.logVerbose(TAG, "isSameCardName: " + result);
        return result;
    }

    /**
     * Compares the raw status int with WRITTEN's value and does not map it through getEnum.
     */
    public boolean isWritten() {
        AccessCard accessCard = this.getAccessCard();
        if (accessCard == null) {
            WpLogger.logDebug(TAG, "isWritten, card is null");
            return false;
        }

        boolean written = EAccessCardStatus.WRITTEN.getValue() == accessCard.getCardStatus();
        return written;
    }

    private void onAutoSelectionResult(Boolean result) {
        this.autoSelectForDisableLiveData.setValue(result);
    }

    public void setActionType(int type) {
        this.actionType = type;
    }

    public void setShouldNotify(boolean condition) {
        this.shouldNotify = condition;
    }

    public void setScrollable(boolean updateable) {
        this.scrollDisable = updateable;
    }

    public int getActionType() {
        return this.actionType;
    }

    public ArrayList<BaseCardInfo> getCardInfos() {
        return this.cardInfos;
    }

    public int getCardCount() {
        return this.cardInfos.size();
    }

    public int getCurrentIndex() {
        return this.currentIndex;
    }

    public boolean isShouldNotify() {
        return this.shouldNotify;
    }

    public boolean isScrollable() {
        return this.scrollDisable;
    }

    /**
     * Reads a static flag on AccessCardService, so it reflects the service as a whole, not this
     * view model's own requests.
     */
    public boolean isServiceRunning() {
        return AccessCardService.isCardBusy();
    }
}
