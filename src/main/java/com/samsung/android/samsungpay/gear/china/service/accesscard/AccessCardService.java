/*
 * Runs one access-card command per service instance and publishes its progress through a static
 * LiveData. onStartCommand accepts only the first intent after creation. It reads
 * EXTRA_ACTION_TYPE, lets AccessCardActionFactory build an action bound to that LiveData, and
 * keeps the returned disposable in a static CompositeDisposable. onDestroy clears that container
 * and posts an ACCESS_CARD_NONE response built by BaseCardResponse.unknown. Static readers such as
 * isCardBusy and getCurrentActionType work without a service instance.
 */
package com.samsung.android.samsungpay.gear.china.service.accesscard;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.samsung.android.samsungpay.gear.china.model.livedata.BaseCardResponse;
import com.samsung.android.samsungpay.gear.china.model.livedata.EActionType;
import com.samsung.android.samsungpay.gear.china.model.livedata.ECardStatus;
import com.samsung.android.samsungpay.gear.china.service.BaseService;

import unnamed.AccessCardAction;
import unnamed.AccessCardActionFactory;
import unnamed.WpLogger;
import unnamed.BaseDisposable;
import unnamed.CompositeDisposable;
import androidx.lifecycle.MutableLiveData;

public class AccessCardService extends BaseService {

    public static final String TAG = AccessCardService.class.getSimpleName();

    /**
     * Set by the first accepted start and cleared only in onDestroy, so it stays true after that
     * command finishes.
     */
    public boolean started = false;
    /**
     * Created lazily by getCardLiveData and static, so it outlives service instances.
     */
    public static MutableLiveData<BaseCardResponse> cardLiveData;
    /**
     * Reassigned in every onCreate, so a new instance no longer holds the previous instance's
     * disposables.
     */
    public static CompositeDisposable commandProcessor;

    public LocalBinder binder;

    public class LocalBinder extends Binder {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public void onCreate() {
        WpLogger.logVerbose(TAG, "onCreate");
        super.onCreate();
        this.binder = new LocalBinder();
        commandProcessor = new CompositeDisposable();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any start after the first for this instance is dropped, even when the earlier command
        // has already finished.
        if (this.started) {
            return START_NOT_STICKY;
        }

        // A null intent carries no command, so the service stops itself instead of waiting.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }

        this.started = true;
        BaseDisposable disposable = createCommand(intent);
        if (disposable != null) {
            commandProcessor.add(disposable);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        WpLogger.logVerbose(TAG, "onDestroy");
        this.started = false;
        // Resets the shared LiveData so that observers no longer see the last command's response.
        getCardLiveData().postValue(BaseCardResponse.unknown(EActionType.ACCESS_CARD_NONE));
        if (commandProcessor != null) {
            commandProcessor.clear();
        }
        super.onDestroy();
    }

    public static EActionType getCurrentActionType() {
        // The action type is returned only while isCardBusy sees INITIALIZE or PROGRESS; otherwise
        // the result is ACCESS_CARD_NONE.
        BaseCardResponse response = getCardLiveData().getValue();
        if (response != null && isCardBusy()) {
            return response.getActionType();
        }
        return EActionType.ACCESS_CARD_NONE;
    }

    public static MutableLiveData<BaseCardResponse> getCardLiveData() {
        if (cardLiveData == null) {
            cardLiveData = new MutableLiveData<>();
        }
        return cardLiveData;
    }

    public static boolean isCardBusy() {
        BaseCardResponse response = getCardLiveData().getValue();
        // A null value, as before any command has posted, counts as idle.
        return response != null && (ECardStatus.INITIALIZE == response.getStatus()
                || ECardStatus.PROGRESS == response.getStatus());
    }

    public BaseDisposable createCommand(Intent intent) {
        WpLogger.logVerbose(TAG, "onSwitchCommand");
        // The intent must carry extras or this line throws; a missing EXTRA_ACTION_TYPE key reads
        // as 0.
        int commandId = intent.getExtras().getInt("EXTRA_ACTION_TYPE");
        // The action gets the shared LiveData to post its own progress; null means no action
        // exists for this id.
        AccessCardAction operator = AccessCardActionFactory.createAction(this, commandId, getCardLiveData());
        if (operator == null) {
            WpLogger.logDebug(TAG, "onSwitchCommand, operator is null");
            return null;
        }
        return operator.onCommand(intent);
    }

    /**
     * Adds the command to the static container so onDestroy clears it with the rest; null is
     * ignored.
     */
    public void executeCommand(BaseDisposable command) {
        if (command != null) {
            commandProcessor.add(command);
        }
    }
}
