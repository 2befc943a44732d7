/*
 * Keeps the state of an access card flow and connects it to AccessCardService. The constructor
 * attaches a permanent observer to the shared response LiveData. Each response is routed by action
 * type to one of four handlers, which repost it on that operation's LiveData. The start methods
 * create those LiveData lazily, launch the service with an action-type extra unless it reports
 * busy, and return them. Query and sync successes replace the cached card list, and a query also
 * updates the current card and may give it a default name. unbind or onCleared detaches the
 * observer.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.china.model.accesscard.AccessCard;
import com.samsung.android.samsungpay.gear.china.model.livedata.BaseCardResponse;
import com.samsung.android.samsungpay.gear.china.model.livedata.EActionType;
import com.samsung.android.samsungpay.gear.china.model.livedata.ECardStatus;
import com.samsung.android.samsungpay.gear.china.service.accesscard.AccessCardService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An ViewModel implementation for managing card life cycle.
 */
public class AccessCardViewModel extends CardStatusViewModel {
    /**
     * Log tag passed to every WpLogger call in this class.
     */
    public static final String TAG19 = "a3";

    /**
     * Held for the ViewModel's lifetime and used to build the NFC helper, start and stop the
     * service and read string resources.
     */
    @SuppressLint("StaticFieldLeak")
    public final Context context;
    //储存各类操作的响应信息
    public LiveData<BaseCardResponse> responseSource;
    /**
     * Each of these four stays null until its start method creates it; the matching handler then
     * posts progress, success or failure to it.
     */
    public MutableLiveData<BaseCardResponse> addLiveData;
    public MutableLiveData<BaseCardResponse> copyLiveData;
    public MutableLiveData<BaseCardResponse> queryLiveData;
    public MutableLiveData<BaseCardResponse> syncLiveData;
    //获得各类操作响应信息的观察者，当观察的值被改变时执行dispatchResponse（）
    public final ValueObserver<BaseCardResponse> responseObserver;
    /**
     * Null until setCard is called; add sends it to the service as a parcel, and add failures,
     * query results and initCardName write aid, status or name back into it.
     */
    public AccessCard card;//门禁卡
    /**
     * Replaced, not merged, on every query or sync success; read by initCardName and getCardCount.
     */
    public final List<AccessCard> cards = new ArrayList<>();//获得门禁卡集合
    public final CardNfcHelper cardNfcHelper;//门禁卡NFC操作助手
    /**
     * These three flags change only through their setters; nothing else in this class reads or
     * writes them.
     */
    public boolean enabled = true;
    public boolean syncing = false;
    public boolean querying = false;
    /**
     * Created on the first getTermsAndConditions call and reused by every later one.
     */
    public MutableLiveData<String> termsLiveData;

    /**构造方法*/
    public AccessCardViewModel(Context context, final LiveData<BaseCardResponse> source) {
        this.context = context;
        responseSource = source;
        //得到一个门禁卡NFC操作助手
        cardNfcHelper = CardNfcHelper.getInstance(context);
        //部分源数据变更监听事件
        responseObserver = this::dispatchResponse;
        //添加源观察者到响应源中，当响应源里的值有变化时通知该源观察者
        responseSource.observeForever(responseObserver);
    }


    /**
     * Responses Handlers
     */

    /**
     * Dispatch Sync, Copy, Query, Add to the sub handlers.
     */
    private void dispatchResponse(BaseCardResponse response) {
        // Null responses are logged and dropped.
        if (response == null) {
            WpLogger.logDebug(TAG19, "Service Response is null");
            return;
        }

        EActionType actionType = response.getActionType();
        WpLogger.logVerbose(TAG19,
                "Service Response type:" + actionType.name() + ", status:" + response.getStatus().name());

        // Action types other than these four fall through and nothing is posted.
        if (EActionType.ACCESS_CARD_SYNC.equals(actionType)) {
            handleSyncService(response);
        } else if (EActionType.ACCESS_CARD_COPY.equals(actionType)) {
            handleCopyService(response);
        } else if (EActionType.ACCESS_CARD_ADD.equals(actionType)) {
            // An add response that arrives before startAddCard has created its LiveData is
            // discarded.
            if (null == addLiveData) {
                WpLogger.logDebug(TAG19, "Service Response, add live data is null");
                return;
            }

            handleAddService(response);
        } else if (EActionType.ACCESS_CARD_QUERY.equals(actionType)) {
            handleQueryService(response);
        }
    }

    /**
     * Handle Add service response.
     *
     * @param response response to handle.
     */
    public final void handleAddService(BaseCardResponse response) {
        WpLogger.logVerbose(TAG19, "handleAddService, status: " + response.getStatus());

        // Guards direct calls too, since this method is public.
        if (addLiveData == null) {
            WpLogger.logDebug(TAG19, "LiveData is null");
            return;
        }

        ECardStatus status = response.getStatus();
        // Missing data is posted as an add failure whatever the incoming status was, keeping the
        // response's throwable.
        if (response.getData() == null) {
            WpLogger.logDebug(TAG19, "response data is null");
            addLiveData.postValue(BaseCardResponse.fail(
                    EActionType.ACCESS_CARD_ADD, null, response.getThrowable()));
            return;
        }

        AccessCard data = (AccessCard) response.getData();
        WpLogger.logVerbose(TAG19, "handleAddService: " + data);
        // A status other than progress, success or fail posts nothing.
        if (ECardStatus.PROGRESS.equals(status)) {
            addLiveData.postValue(BaseCardResponse.progress(
                    EActionType.ACCESS_CARD_ADD, data));
        } else if (ECardStatus.SUCCESS.equals(status)) {
            addLiveData.postValue(BaseCardResponse.success(
                    EActionType.ACCESS_CARD_ADD, data));
        } else if (ECardStatus.FAIL.equals(status)) {
            // On failure the service's aid and card status are copied into the current card before
            // the failure is posted.
            if (null != data) {
                card.setAid(data.getAid());
                card.setCardStatus(data.getCardStatus());
            }

            addLiveData.postValue(BaseCardResponse.fail(
                    EActionType.ACCESS_CARD_ADD, data, response.getThrowable()));
        }
    }

    /**
     * Handle Copy service response.
     *
     * @param response response to handle.
     */
    public final void handleCopyService(BaseCardResponse response) {
        WpLogger.logVerbose(TAG19, "handleCopyService, status: " + response.getStatus());

        // Expects startCopyCard to have created copyLiveData before any copy response arrives.
        if (response.getStatus() == ECardStatus.PROGRESS) {
            copyLiveData.postValue(BaseCardResponse.progress(
                    EActionType.ACCESS_CARD_COPY, response.getData()));
        } else if (response.getStatus() == ECardStatus.SUCCESS) {
            copyLiveData.postValue(BaseCardResponse.success(
                    EActionType.ACCESS_CARD_COPY, response.getData()));
        } else if (response.getStatus() == ECardStatus.FAIL) {
            copyLiveData.postValue(BaseCardResponse.fail(
                    EActionType.ACCESS_CARD_COPY, response.getData(), response.getThrowable()));
        }

    }

    /**
     * Handle Query service response.
     *
     * @param response response to handle.
     */
    public final void handleQueryService(BaseCardResponse response) {
        WpLogger.logVerbose(TAG19, "handleQueryService");
        // With no query LiveData yet, a fresh one is created holding null and this response is not
        // forwarded.
        if (null == queryLiveData) {
            queryLiveData = new MutableLiveData<>();
            queryLiveData.postValue(null);
            return;
        }

        ECardStatus status = response.getStatus();
        if (ECardStatus.PROGRESS.equals(status)) {
            queryLiveData.postValue(BaseCardResponse.progress(
                    EActionType.ACCESS_CARD_QUERY, response.getData()));
        } else if (ECardStatus.SUCCESS.equals(status)) {
            // The list is cleared even when the data is null, so a success without data leaves
            // zero cached cards.
            cards.clear();
            if (null != response.getData()) {
                cards.addAll((List) response.getData());
                // Default naming runs only while the list is shorter than the retry limit; with a
                // limit of 5, three cards run initCardName and five skip it.
                if (cards.size() < AccessCardUtils.getRetryLimit()) {
                    initCardName();
                }

                // Takes the aid and status of the first listed card whose uid matches the current
                // card; with no current card set yet, nothing is taken.
                for (AccessCard qCard : cards) {
                    if (null != card && TextUtils.equals(qCard.getUid(), card.getUid())) {
                        card.setAid(qCard.getAid());
                        card.setCardStatus(qCard.getCardStatus());
                        break;
                    }
                }
            }

            // Posted after the cache and card fields are updated, so observers reading them see
            // the new values.
            queryLiveData.postValue(BaseCardResponse.success(
                    EActionType.ACCESS_CARD_QUERY, response.getData()));
        } else if (response.getStatus() == ECardStatus.FAIL) {
            queryLiveData.postValue(BaseCardResponse.fail(
                    EActionType.ACCESS_CARD_QUERY, response.getData(), response.getThrowable()));
        }
    }

    /**
     * Handle Sync service response.
     *
     * @param response response to handle.
     */
    public final void handleSyncService(BaseCardResponse response) {
        WpLogger.logVerbose(TAG19, "handleSyncService");
        // Same first-call rule as the query handler: a new LiveData holding null is created and
        // the response is not forwarded.
        if (null == syncLiveData) {
            syncLiveData = new MutableLiveData<>();
            syncLiveData.postValue(null);
            return;
        }

        ECardStatus status = response.getStatus();
        if (ECardStatus.PROGRESS.equals(status)) {
            syncLiveData.postValue(BaseCardResponse.progress(
                    EActionType.ACCESS_CARD_SYNC, response.getData()));
        } else if (ECardStatus.SUCCESS.equals(status)) {
            // Sync replaces the cached list like query does, but it neither updates the current
            // card nor names it.
            cards.clear();
            if (null != response.getData()) {
                cards.addAll((List) response.getData());
            }
            syncLiveData.postValue(BaseCardResponse.success(
                    EActionType.ACCESS_CARD_SYNC, response.getData()));
        } else if (ECardStatus.FAIL.equals(status)) {
            syncLiveData.postValue(BaseCardResponse.fail(
                    EActionType.ACCESS_CARD_SYNC, response.getData(), response.getThrowable()));
        }
    }

    /**
     * ViewModel APIs
     */

    /**
     * Start add Card service via Intent, and return a LiveData for callbacks.
     * Only one instance is allowed, so check the isServiceRunning firstly.
     */
    public LiveData<BaseCardResponse> startAddCard() {
        WpLogger.logVerbose(TAG19, "startAddCard");
        if (null == addLiveData) {
            addLiveData = new MutableLiveData<>();
        }

        // Reads the service's busy flag, so a new job starts only when no other job is running.
        if (!isServiceRunning()) {
            Intent service = new Intent(context, AccessCardService.class);
            Bundle bundle = new Bundle();
            bundle.putInt(
                    "EXTRA_ACTION_TYPE", EActionType.ACCESS_CARD_ADD.getValue());
            // The current card is parcelled as it stands, so setCard must come first or null is
            // sent.
            bundle.putParcelable("EXTRA_ACCESS_CARD", card);
            service.putExtras(bundle);
            context.startService(service);
        } else {
            WpLogger.logVerbose(TAG19, "Service is running");
            // If the running job is itself an add, the LiveData is left alone so that add's
            // updates keep arriving; otherwise null is set to show the service is busy. setValue
            // must run on the main thread.
            if (!EActionType.ACCESS_CARD_ADD.equals(AccessCardService.getCurrentActionType())) {
                addLiveData.setValue(null);
            }
        }
        return addLiveData;
    }

    /**
     * Start Copy Card service via Intent.
     * Only one instance is allowed, so check the isServiceRunning firstly.
     * @param intent the intent with parcelable AccessCardTag.
     */
    public MutableLiveData<BaseCardResponse> startCopyCard(Intent intent) {
        WpLogger.logVerbose(TAG19, "startCopyCard");
        if (null == copyLiveData) {
            copyLiveData = new MutableLiveData<>();
        }

        if (!isServiceRunning()) {
            Intent service = new Intent(context, AccessCardService.class);
            Bundle bundle = new Bundle();
            bundle.putInt(
                    "EXTRA_ACTION_TYPE", EActionType.ACCESS_CARD_COPY.getValue());
            // The helper extracts the tag from the NFC intent, and the service receives it for
            // copying.
            bundle.putParcelable("EXTRA_ACCESS_CARD_TAG", cardNfcHelper.getCardTag(intent));
            service.putExtras(bundle);
            context.startService(service);
        } else {
            WpLogger.logVerbose(TAG19, "Service is running");
            // Null marks busy; unlike add, it is set whichever action is running.
            copyLiveData.setValue(null);
        }
        return copyLiveData;
    }

    /**
     * Start Query Cards service via Intent, and return a LiveData for callbacks.
     * Only one instance is allowed, so check the isServiceRunning firstly.
     *
     * @return a LiveData with the cards in the Wallet.
     */
    public MutableLiveData<BaseCardResponse> startQueryCard() {
        WpLogger.logVerbose(TAG19, "startQueryCard");
        if (null == queryLiveData) {
            queryLiveData = new MutableLiveData<>();
        }

        if (!isServiceRunning()) {
            Intent service = new Intent(context, AccessCardService.class);
            Bundle bundle = new Bundle();
            bundle.putInt(
                    "EXTRA_ACTION_TYPE", EActionType.ACCESS_CARD_QUERY.getValue());
            service.putExtras(bundle);
            context.startService(service);
        } else {
            WpLogger.logVerbose(TAG19, "Service is running");
            queryLiveData.setValue(null);
        }
        return queryLiveData;
    }

    /**
     * Start sync card service via intent.
     * Only one instance is allowed, so check the isServiceRunning firstly.
     * @return LiveData with the list of cards
     */
    public LiveData<BaseCardResponse> startSyncCards() {
        WpLogger.logVerbose(TAG19, "startSyncCards");
        if (null == syncLiveData) {
            syncLiveData = new MutableLiveData<>();
        }

        if (!isServiceRunning()) {
            Intent service = new Intent(context, AccessCardService.class);
            Bundle bundle = new Bundle();
            bundle.putInt(
                    "EXTRA_ACTION_TYPE", EActionType.ACCESS_CARD_SYNC.getValue());
            service.putExtras(bundle);
            context.startService(service);
        } else {
            WpLogger.logVerbose(TAG19, "Service is running");
            syncLiveData.setValue(null);
        }
        return syncLiveData;
    }

    /**
     * Stops the service only while it reports busy, then detaches the response observer, after
     * which no handler here gets further responses.
     */
    public void unbind() {
        WpLogger.logVerbose(TAG19, "unbind");
        if (isServiceRunning()) {
            Intent service = new Intent(context, AccessCardService.class);
            context.stopService(service);
        }

        if (null != responseObserver) {
            responseSource.removeObserver(responseObserver);
        }
    }

    /**
     * Get Access Card terms and conditions.
     *
     * @return LiveData of terms and conditions, empty on error.
     */
    public LiveData<String> getTermsAndConditions() {
        WpLogger.logVerbose(TAG19, "getTermsAndConditions");

        if (null == termsLiveData) {
            termsLiveData = new MutableLiveData<>();
        }

        // The token is passed to requestTerms as its request model, the fetched text is delivered
        // on the main thread, and the subscription goes to addDisposable. Each call starts a new
        // request that feeds the same LiveData.
        addDisposable(PayServiceClient.getInstance().getToken()
                .flatMap(this::requestTerms)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTermsSuccess, this::onTermsError));

        return termsLiveData;
    }

    //Request terms and conditions
    private SingleSource<String> requestTerms(String requestModel) {
        return PayServiceClient.getInstance().fetchConfig(context, requestModel);
    }

    //Treat the terms and conditions error
    private void onTermsError(Throwable throwable) {
        // A failure reaches observers as an empty string rather than as an error.
        termsLiveData.postValue("");
    }

    //Treat the terms and conditions Success
    private void onTermsSuccess(String termsAndConditions) {
        termsLiveData.postValue(termsAndConditions);
    }

    @Override
    public void onCleared() {
        // Also detaches the observer when the ViewModel is cleared without unbind; the service is
        // not stopped here.
        if (null != responseObserver) {
            responseSource.removeObserver(responseObserver);
        }
        super.onCleared();
    }

    /**
     * Name choice order: a non-empty name on a cached card with the same uid, then the first
     * default name no cached card uses, then a fixed fallback string.
     */
    public void initCardName() {
        if (card == null) {
            WpLogger.logDebug(TAG19, "initCardName, mCard is null");
            return;
        }

        WpLogger.logVerbose(TAG19, "initCardName");
        String[] cardNames;
        // Blank cards and cloned cards draw from separate default name arrays.
        if (isCardBlank()) {
            cardNames = context.getResources().getStringArray(R.array.access_card_default_blank_names);
        } else {
            // clone card
            cardNames = context.getResources().getStringArray(R.array.access_card_default_clone_names);
        }

        // Maps each default name to whether any cached card already carries it.
        Map<String, Boolean> selectedNames = new HashMap<>(cardNames.length);
        for (String name : cardNames) {
            selectedNames.put(name, false);
            for (AccessCard info : cards) {
                if (TextUtils.equals(name, info.getCardName())) {
                    selectedNames.put(name, true);
                    break;
                }
            }
        }

        // The first cached card with the same uid lends its status, and also its name if that is
        // non-empty; with an empty name the search stops and a default is picked.
        for (AccessCard info : cards) {
            if (!TextUtils.equals(info.getUid(), this.card.getUid())) {
                continue;
            }

            this.card.setCardStatus(info.getCardStatus());
            if (!TextUtils.isEmpty(info.getCardName())) {
                this.card.setCardName(info.getCardName());
                return;
            }

            break;
        }

        // Example: defaults A, B, C and cached cards named A and C leave B as the only free name,
        // so B is assigned.
        for (String name : cardNames) {
            if (!selectedNames.get(name)) {
                this.card.setCardName(name);
                return;
            }
        }

        // cannot get a name
        this.card.setCardName(context.getString(R.string.access_card_default_no_name));
    }

    public boolean isCardBlank() {
        // A null card counts as not blank.
        if (null == card) {
            WpLogger.logDebug(TAG19, "isBlank, card is null");
            return false;
        } else {
            return card.isBlank();
        }
    }

    /**
     * Setter & Getter
     */
    public void setCard(AccessCard card) {
        this.card = card;
    }

    public void setQuerying(boolean querying) {
        this.querying = querying;
    }

    public void setSyncing(boolean syncing) {
        this.syncing = syncing;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void enableNfc(Activity activity) {
        cardNfcHelper.enableNfc(activity);
    }

    public void enableNfcDispatch(Activity activity, PendingIntent pendingIntent) {
        cardNfcHelper.enableNfcDispatch(activity, pendingIntent);
    }

    public int getCardCount() {
        return cards.size();
    }

    public boolean isQuerying() {
        return querying;
    }

    public boolean isSyncing() {
        return syncing;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isNfcEnabled() {
        return cardNfcHelper.isNfcEnabled();
    }

    public boolean isServiceRunning() {
        // Static busy flag of AccessCardService, checked by every start method and by unbind.
        return AccessCardService.isCardBusy();
    }



}
