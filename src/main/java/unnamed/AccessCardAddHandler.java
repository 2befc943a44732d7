/*
 * Adds an access card taken from an incoming intent. The card is looked up by uid among the
 * repository's stored cards, and its status there decides whether it is updated, re-added,
 * rejected or added fresh. Each chain runs on the io scheduler, delivers on the callback scheduler
 * and is handed to the service through executeCommand. The shared card field is set in onCommand
 * and later read by handleException and the failure callbacks, so onCommand must come first.
 * Outcomes go to the LiveData as progress, success or fail events.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.china.model.accesscard.AccessCard;
import com.samsung.android.samsungpay.gear.china.model.accesscard.EAccessCardStatus;
import com.samsung.android.samsungpay.gear.china.model.error.EAccessCardError;
import com.samsung.android.samsungpay.gear.china.model.livedata.BaseCardResponse;
import com.samsung.android.samsungpay.gear.china.model.livedata.EActionType;
import com.samsung.android.samsungpay.gear.china.service.BaseService;
import com.samsung.android.samsungpay.gear.china.service.accesscard.AccessCardService;

import java.util.List;

public class AccessCardAddHandler extends AccessCardResultHandler {
    public static final String TAG = "fc";

    /**
     * Null until onCommand reads it from the extras; later steps update this same instance's
     * status and ids.
     */
    public AccessCard card;

    public final MutableLiveData<BaseCardResponse> resultLiveData;

    public AccessCardAddHandler(AccessCardService accessCardService,
                                int interval,
                                AccessCardRepository accessCardRepository,
                                MutableLiveData<BaseCardResponse> mutableLiveData) {

        super(accessCardService, interval, accessCardRepository);
        resultLiveData = mutableLiveData;
    }

    /**
     * Returns null when the extras or the card are missing, so callers must allow a null
     * Disposable.
     */
    @Override
    public Disposable onCommand(Intent intent) {
        Logger2.logVerbose(TAG, "onCommand");
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            Logger2.logDebug(TAG, "onCommand, bundle is null");
            return null;
        }
        card = bundle.getParcelable("EXTRA_ACCESS_CARD");
        if (card == null) {
            Logger2.logDebug(TAG, "onCommand, card is null");
            return null;
        }
        Logger2.logVerbose(TAG, card + "");
        return repository
                .getAllCards()
                .flatMap(this::findMatchingCard)
                .doOnSubscribe(this::notifyProgress)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers2.callbackScheduler())
                .subscribe(
                        this::onCardChecked,
                        this::handleException
                );
    }

    /**
     * PROGRESS only posts, while SUCCESS and FAIL post and then stop the service, ending the
     * operation.
     */
    @Override
    public void onResultWithError(BaseService.OperationStage operationStage, Object result, Throwable throwable) {
        Logger2.logVerbose(TAG, "onUpdate " + operationStage.name());
        switch (operationStage) {
            case PROGRESS:
                resultLiveData.postValue(BaseCardResponse.progress(EActionType.ACCESS_CARD_ADD, result));
                break;
            case SUCCESS:
                resultLiveData.postValue(BaseCardResponse.success(EActionType.ACCESS_CARD_ADD, result));
                accessCardService.stopSelf();
                break;
            case FAIL:
                if (throwable != null) {
                    Logger2.logVerbose(TAG, "onUpdate Exception: " + throwable);
                }
                resultLiveData.postValue(BaseCardResponse.fail(EActionType.ACCESS_CARD_ADD, result, throwable));
                accessCardService.stopSelf();
                break;
        }
    }

    /**
     * A true result emits the field card, and false becomes a ServerError that handleException
     * maps to a card status.
     */
    private Single<AccessCard> onAddChecked(Boolean b) {
        if (b) {
            return Singles.just(card);
        }
        return Singles.error(new ServerError());
    }

    private Single<AccessCard> onCardConfirmed(Boolean aBoolean) {
        if (aBoolean) {
            return Singles.just(card);
        }
        return Singles.error(new ServerError());
    }

    // Copies the stored card's ids and dates and picks the next step from its status
    private Single<AccessCard> findMatchingCard(List<AccessCard> list) {
        // Only the first stored card with the same uid is used, because every status branch
        // returns.
        for (AccessCard c : list) {
            if (TextUtils.equals(card.getUid(), c.getUid())) {
                card.setAid(c.getAid());
                card.setRegisterDateTime(c.getRegisterDateTime());
                card.setUpdateDateTime(c.getUpdateDateTime());
                int cardStatus = c.getCardStatus();
                // A card stuck mid-delete is passed through toSingle, and a true result sends it
                // on to addCard through onCardChecked.
                if (EAccessCardStatus.DELETING.getValue() == cardStatus || EAccessCardStatus.DELETE_FAILED.getValue() == cardStatus) {
                    return repository.toSingle(card).flatMap(this::onAddChecked);
                }

                if(EAccessCardStatus.CREATING.getValue() == cardStatus || EAccessCardStatus.CREATE_FAILED.getValue() == cardStatus) {
                    return repository.toSingle(card).flatMap(this::onCardConfirmed);
                }

                // Copies CREATED onto the requested card so that onCardChecked takes the update
                // path. For example, a stored CREATED card leads to updateCard, but a stored
                // CREATING card that is confirmed leads to addCard.
                if(EAccessCardStatus.CREATED.getValue() == cardStatus) {
                    card.setCardStatus(EAccessCardStatus.CREATED.getValue());
                    return Singles.just(card);
                }
                // Any other stored status fails with IllegalStateException, which handleException
                // turns into CANCEL.
                return Singles.error(new IllegalStateException());
            }
        }
        // No uid match means the card is new, and it keeps its incoming status, so it is added
        // unless that status is already CREATED.
        return Singles.just(card);
    }

    private void onCardChecked(AccessCard card) {
        if(EAccessCardStatus.CREATED.getValue() == card.getCardStatus()) {
            updateCard(card);
        } else {
            addCard(card);
        }
    }

    /**
     * Runs wrapCard, then queryCard, then checkCard. A false result at either boolean step becomes
     * a ServerError and ends in handleException, while a completed chain is judged by
     * handleResult.
     */
    public final void updateCard(AccessCard card) {
        Logger2.logVerbose(TAG, "updateCard: " + card);
        Disposable e = repository.wrapCard(card)
                .flatMap(result -> {return validateCard(card, result);})
                .flatMap(result -> {return createCardOnDevice(card, result);})
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers2.callbackScheduler())
                .subscribe(
                        this::handleResult,
                        this::handleException
                );

        accessCardService.executeCommand(e);
    }

    private Single<Boolean> validateCard(AccessCard card, Boolean b) {
        if(b) {
            return repository.queryCard(card);
        } else {
            return Singles.error(new ServerError());
        }
    }

    private Single<AccessCard> createCardOnDevice(AccessCard card, Boolean b) {
        if(b) {
            return repository.checkCard(card);
        } else {
            return Singles.error(new ServerError());
        }
    }

    /**
     * Only a returned status of CREATED counts as success, and any other status is reported as
     * FAIL without an error.
     */
    public final void handleResult(AccessCard card) {
        Logger2.logVerbose(TAG, "handleResult: " + card.getCardStatus());
        if(EAccessCardStatus.CREATED.getValue() == card.getCardStatus()) {
            onResult(BaseService.OperationStage.SUCCESS, card);
        } else {
            onResult(BaseService.OperationStage.FAIL, card);
        }
    }

    /**
     * Error codes ALREADY_INSTANTIATED and ALREADY_EXISTED mean the card already exists, so it is
     * marked CREATED and retried through updateCard. Other errors fall through to checkCard with a
     * failure status instead.
     */
    public final void handleException(Throwable e) {
        if (e != null) {
            Logger2.logVerbose(TAG, "handleException: " + e);
        }
        if(e instanceof ServerError) {
            EAccessCardError error = EAccessCardError.getEnum(((ServerError) e).response.resultCode);
            if (EAccessCardError.ACCESS_CARD_ERROR_ALREADY_INSTANTIATED.equals(error) ||
                    EAccessCardError.ACCESS_CARD_ERROR_ALREADY_EXISTED.equals(error)) {
                card.setCardStatus(EAccessCardStatus.CREATED.getValue());
                updateCard(card);
                return;
            }
            // Size, count and process-mismatch errors mark the card CANCEL, and every other server
            // code marks it CREATE_FAILED.
            if (EAccessCardError.ACCESS_CARD_ERROR_OVER_SIZE.equals(error) ||
                    EAccessCardError.ACCESS_CARD_ERROR_MAX_EXCEEDED.equals(error) ||
                    EAccessCardError.ACCESS_CARD_ERROR_PROCESS_NOT_MATCH.equals(error)) {
                card.setCardStatus(EAccessCardStatus.CANCEL.getValue());
            } else {
                card.setCardStatus(EAccessCardStatus.CREATE_FAILED.getValue());
            }
        } else if (e instanceof IllegalStateException) {
            card.setCardStatus(EAccessCardStatus.CANCEL.getValue());
        } else {
            // Covers null and any other exception type.
            card.setCardStatus(EAccessCardStatus.CREATE_FAILED.getValue());
        }

        Disposable d = repository.checkCard(card)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers2.callbackScheduler())
                .subscribe(
                        result -> {notifyCardFailure(e, result);},
                        this::notifyFailure
                );
        accessCardService.executeCommand(d);
    }

    /**
     * A successful add still passes through updateCard, so an added card is finally judged by
     * handleResult.
     */
    public final void addCard(AccessCard card) {
        Logger2.logVerbose(TAG, "addCard: " + card);
        // The status is set to CREATING before checkCard, so the card passed in is changed in
        // place.
        card.setCardStatus(EAccessCardStatus.CREATING.getValue());

        Disposable d = repository.checkCard(card)
                .flatMap(repository::resolveCard)
                .flatMap(repository::toSingle)
                .flatMap(result -> ensureCreated(card, result))
                .doOnSubscribe(disposable -> notifyCardProgress(card, disposable))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers2.callbackScheduler())
                .subscribe(
                        this::updateCard,
                        this::handleException
                );

        accessCardService.executeCommand(d);
    }

    /**
     * Static, because it reads only its arguments: true emits the given card, false emits a
     * ServerError.
     */
    public static Single<AccessCard> ensureCreated(AccessCard card, Boolean b) {
        if(b) {
            return Singles.just(card);
        } else {
            return Singles.error(new ServerError());
        }
    }

    /**
     * The Disposable argument is unused and only makes the method fit doOnSubscribe.
     */
    private void notifyProgress(Disposable disposable) {
        onResult(BaseService.OperationStage.PROGRESS, card);
    }

    private void notifyCardProgress(AccessCard card, Disposable disposable) {
        onResult(BaseService.OperationStage.PROGRESS, card);
    }

    /**
     * Reports the field card, unlike notifyCardFailure, which reports the card handed to it.
     */
    private void notifyFailure(Throwable e) {
        onResultWithError(BaseService.OperationStage.FAIL, card, e);
    }

    private void notifyCardFailure(Throwable e, AccessCard card) {
        onResultWithError(BaseService.OperationStage.FAIL, card, e);
    }

}
