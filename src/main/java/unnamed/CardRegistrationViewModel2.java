/*
 * Drives card registration as a chain of asynchronous steps whose outcome is published on one
 * subject: true on a successful enrollment, or an error. startCardRegistration loads the account
 * holder, failing on a debit block, then either creates a card or queries the stored card id. An
 * active card leads to requestToken; otherwise the view model waits on the push stream for an
 * active status. Tokenization either returns token data for enrollCard directly or asks for
 * authorization, in which case the challenge string is signed and confirmed before enrolling.
 * Every subscription goes into one disposable container that is cleared in onCleared.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.lifecycle.ViewModel;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.EnrollCardInfoSDK;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.EnrollCardResultSDK;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus.EStatus;
import com.samsung.android.samsungpay.gear.solaris.model.AccountInformation;
import com.samsung.android.samsungpay.gear.solaris.model.CreateCardResp;
import com.samsung.android.samsungpay.gear.solaris.model.Person;
import com.samsung.android.samsungpay.gear.solaris.model.RequestCardTokenizationResp;
import com.samsung.android.samsungpay.gear.solaris.model.SolarisPushData;
import com.samsung.android.samsungpay.gear.ui.cardreg.RegistrationController;

import java.nio.charset.StandardCharsets;

public class CardRegistrationViewModel2 extends ViewModel {

    public static final String TAG = "vx3";
    public SessionController sessionController;
    public final CardRepository cardService;
    public final AccountRepository accountService;
    public final CompositeDisposable3 disposables;
    /**
     * Receives true on a successful enrollment and the errors from each failing step; getResult
     * exposes it to observers.
     */
    public final PublishSubject<Boolean> resultSubject;
    /**
     * In this class it is used only to add a key when no additional key id is stored.
     */
    public CardRepository tokenSource;
    public Signer signer;

    public CardRegistrationViewModel2() {
        super();
        sessionController = OnboardingStepManager.getInstance();
        tokenSource = Repositories.getCardRepository();
        disposables = new CompositeDisposable3();
        resultSubject = PublishSubject.create();
        signer = new Signer();
        cardService = Repositories.getCardRepository();
        accountService = Repositories.getAccountRepository();
    }

    /**
     * An ACTIVE status starts tokenization. PROCESSING, or any other status while no enrollment id
     * is stored, is ignored so waiting continues; any other status with a stored enrollment id
     * fails with CARD_NOT_ACTIVATED.
     */
    private void onCardPushed(SolarisPushData push) {
        WpLogger.logVerbose(TAG, "getCardTokenizationDataAfterPush " + push.entity.status);
        if ("ACTIVE".equals(push.entity.status)) {
            requestToken();
        } else {
            if ("PROCESSING".equals(push.entity.status) || SolarisPreferences.getInstance().getCardEnrollmentId().isEmpty()) {
                return;
            }
            resultSubject.onError(new ApiErrorException(0, "CARD_NOT_ACTIVATED"));

        }
    }

    private void handleCardStatus(CreateCardResp resp) {
        if ("ACTIVE".equals(resp.card.status)) {
            requestToken();
        } else {
            listenForPushData();
        }
    }

    /**
     * Branches on the status of the card returned by createCard: ACTIVE requests a token at once,
     * and any other status waits for a push.
     */
    private void onCardStatusFetched(CreateCardResp cardResp, CreateCardResp queryResp){
        WpLogger.logVerbose(TAG, "card status :" + queryResp.card.status);
        CreateCardResp.SolarisCard card = queryResp.card;
        if ("ACTIVE".equals(card.status)) {
            requestToken();
        } else {
            listenForPushData();
        }
    }

    /**
     * A missing or INACTIVE stored card is replaced by creating a new card; any other stored
     * status is handled directly, with ACTIVE tokenizing and everything else waiting for push
     * data.
     */
    private void checkExistingCard(Person person, CreateCardResp resp){
        CreateCardResp.SolarisCard card = resp.card;
        if (card == null || ("INACTIVE".equals(card.status))) {
            disposables.add(cardService.createCard(person.firstName, person.lastName).subscribe(card1 -> onCardStatusFetched(resp, card1), resultSubject::onError));
        } else {
            CreateCardResp.SolarisCard card1 = resp.card;
            if ("ACTIVE".equals(card1.status)) {
                WpLogger.logVerbose(TAG, "card status :" + card1.status);
                requestToken();
            } else {
                listenForPushData();
            }
        }
    }

    /**
     * An empty stored card id means no card exists yet, so one is created from the person's names;
     * otherwise the status of the stored card decides the next step.
     */
    private void requestCardForUser(Person person) {
        if (TextUtils.isEmpty(SolarisPreferences.getInstance().getCardId())) {
            disposables.add(cardService.createCard(person.firstName, person.lastName).subscribe(this::handleCardStatus, resultSubject::onError));
        } else {
            disposables.add(cardService.queryCardStatus(SolarisPreferences.getInstance().getCardId())
                .subscribe(card -> checkExistingCard(person, card), resultSubject::onError));
        }

    }

    /**
     * The confirmation response must carry both encrypted token data and a network provider; if
     * either is empty the flow fails with CARD_NOT_ACTIVATED instead of enrolling.
     */
    private void enrollTokenizedCard(RequestCardTokenizationResp.TokenizationRespCard card) {
        if (TextUtils.isEmpty(card.encryptedTokenData) || TextUtils.isEmpty(card.networkProvider)) {
            resultSubject.onError(new ApiErrorException(0, "CARD_NOT_ACTIVATED"));
            return;
        }

        enrollCard(card.encryptedTokenData, card.networkProvider);
    }

    @SuppressLint("CheckResult")
    public void startCardRegistration() {
        disposables.add(loadPerson().subscribe(this::requestCardForUser, resultSubject::onError));

    }

    /**
     * Builds the enrollment request with fixed token and title values and puts the second
     * argument, which callers fill with the network provider, in the card number field. The
     * encrypted token is attached as UTF-8 bytes under enrollPayload only when it is non-null.
     */
    public final void enrollCard(String encryptToken, String referenceToken) {
        WpLogger.logInfo(TAG, "enroll card with reference token");

        EnrollCardInfoSDK enrollCardInfoSDK = new EnrollCardInfoSDK();
        enrollCardInfoSDK.setCardToken("app2app");
        enrollCardInfoSDK.setCardTitle("VIRTUAL");
        enrollCardInfoSDK.setCardNumber(referenceToken);
        if (encryptToken != null) {
            enrollCardInfoSDK.putByteArray("enrollPayload", encryptToken.getBytes(StandardCharsets.UTF_8));
        }

        // The request is stored on the registration controller and read back from it, so the
        // controller holds the same info that is sent for enrollment.
        RegistrationController.getInstance().setEnrollCardInfoSdk(enrollCardInfoSDK);
        PaymentOperation.getInstance().enrollCardSdk(RegistrationController.getInstance().getEnrollCardInfoSdk(), null, new PaymentOperation.ResultListener() {
            @Override
            public void onSuccess(PaymentOperationStatus.EResult paymentOperationStatus$EResult, PaymentOperationStatus.EStatus paymentOperationStatus$EStatus, int i, RequestState requestState) {
                WpLogger.logVerbose(TAG, "onSuccess enrollCard");
                Object payload = requestState.getPayload();
                // A success counts only when the payload is an EnrollCardResultSDK: it is saved,
                // an account refresh is flagged and true is published. With any other payload the
                // subject receives neither a value nor an error.
                if (payload instanceof EnrollCardResultSDK) {
                    EnrollCardResultSDK enrollCardResultSDK = (EnrollCardResultSDK) payload;
                    RegistrationController.getInstance().setEnrollCardResultSdk(enrollCardResultSDK);
                    SolarisPreferences.getInstance().setAccRefresh(true);
                    resultSubject.onNext(true);
                    return;
                }
                WpLogger.logDebug(TAG, "onSuccess resultInfo fail");
            }

            @Override
            public void onFail(PaymentOperationStatus.EResult paymentOperationStatus$EResult, PaymentOperationStatus.EStatus paymentOperationStatus$EStatus, int i, RequestState requestState) {
                WpLogger.logVerbose(TAG, "onFail enrollCard");
                // Every failure maps to ENROLL_REJECT; the result, status and code passed in are
                // not forwarded.
                resultSubject.onError(new ApiErrorException(0, "ENROLL_REJECT"));
            }
        });
    }

    public Observable3<Boolean> getResult() {
        return resultSubject;
    }

    @Override
    public void onCleared() {
        // Disposing the pending subscriptions stops their callbacks from reaching this view model
        // once it is cleared.
        disposables.clear();
        super.onCleared();
    }

    public final Single<Person> loadPerson() {
        return Single.fromObservable(accountService.fetchAccountInformation(false)).flatMap(this::checkAccountLock);
    }

    /**
     * A DEBIT_BLOCK lock records CARD_REG_BLOCKED in both the preferences and the session
     * controller and ends the chain with an error. Any other lock status continues with the
     * lock-status fetch, whose result is the Person passed on to requestCardForUser.
     */
    private SingleSource<Person> checkAccountLock(AccountInformation acc) {
        if ("DEBIT_BLOCK".equals(acc.account.lockStatus)) {
            WpLogger.logDebug(TAG, "account is locked");
            SolarisPreferences.getInstance().setCurrentStep(ApplicationStep.CARD_REG_BLOCKED);
            setRegistrationStatus(ApplicationStep.CARD_REG_BLOCKED);
            retrieveAllUserInformation();
            return Single.error(new ApiErrorException(0, "ACCOUNT_LOCK_STATUS_DEBIT_BLOCKED"));
        }
        return accountService.fetchAccountLockStatus(false);
    }

    @SuppressLint("CheckResult")
    public final void requestToken() {
        WpLogger.logInfo(TAG, "request token");
        String deviceBindId = null;
        // The device bind id is sent only when the SCA tokenization flag is on; otherwise null
        // goes into the request.
        if (FeatureFlags.isEnabled("FEATURE_SCA_TOKENIZATION_ENABLED")) {
            deviceBindId = SolarisPreferences.getInstance().getDeviceBindId();
        }
        disposables.add(cardService.requestCardTokenization(cardService.getAccountId(), deviceBindId).subscribe(cardTokenization -> {
                    handleTokenizationResponse(cardTokenization);
                }, throwable -> reportRequestError(throwable))
        );
    }

    /**
     * There are three outcomes. Usable token data enrolls at once. AUTHORIZATION_REQUIRED with a
     * non-empty string to sign makes sure a key exists and then signs. An empty string to sign, or
     * any other status, fails with CARD_NOT_ACTIVATED.
     */
    private void handleTokenizationResponse(RequestCardTokenizationResp resp) {
        if (resp.card != null && !TextUtils.isEmpty(resp.card.encryptedTokenData)
                && !TextUtils.isEmpty(resp.card.networkProvider)) {
            enrollCard(resp.card.encryptedTokenData, resp.card.networkProvider);
            return;
        } else if ("AUTHORIZATION_REQUIRED".equals(resp.status)) {
            if (TextUtils.isEmpty(resp.stringToSign)) {
                resultSubject.onError(new ApiErrorException(0, "CARD_NOT_ACTIVATED"));
                return;
            } else {
                // An error while adding the key is replaced by CARD_NOT_ACTIVATED, so the original
                // cause does not reach observers.
                disposables.add(checkAuthorizationRequired().subscribe(authorizationSkipped -> {
                    signAndConfirm(resp, authorizationSkipped);
                }, throwable -> reportCardNotActivated(throwable))
                );
                return;
            }
        } else {
            resultSubject.onError(new ApiErrorException(0, "CARD_NOT_ACTIVATED"));
        }
    }

    /**
     * Emits true at once when an additional key id is stored; otherwise the result of adding a key
     * decides whether signing goes ahead.
     */
    public final Single<Boolean> checkAuthorizationRequired() {
        if (TextUtils.isEmpty(SolarisPreferences.getInstance().getAdditionalKeyId())) {
            return tokenSource.addKey();
        } else {
            return Single.just(true);
        }
    }

    /**
     * Signs the challenge string and confirms the token only when the flag is true; when it is
     * false, nothing further is published.
     */
    private void signAndConfirm(RequestCardTokenizationResp resp, Boolean authorization) {
        if (authorization) {
            String cardSignature = signer.sign(resp.stringToSign);
            confirmToken(resp.id, cardSignature);
        }

    }

    /**
     * Unlike requestToken, this sends the stored device bind id whether or not the feature flag is
     * on.
     */
    public final void confirmToken(String tokenId, String cardSignature) {
        WpLogger.logInfo(TAG, "confirm token");
        String deviceBindId = SolarisPreferences.getInstance().getDeviceBindId();
        disposables.add(cardService.confirmCardTokenization(tokenId, cardSignature, deviceBindId).subscribe(this::enrollTokenizedCard, (throwable) -> reportConfirmError(throwable))
        );
    }

    public final void listenForPushData(){
        // No error handler is passed, so errors from the push stream are not forwarded to
        // resultSubject.
        disposables.add(cardService.getPushDataStream().subscribe(this::onCardPushed));
    }

    private void reportCardNotActivated(Throwable throwable){
        resultSubject.onError(new ApiErrorException(0, "CARD_NOT_ACTIVATED"));
    }

    private void reportRequestError(Throwable throwable){
        resultSubject.onError(throwable);
    }

    private void reportConfirmError(Throwable throwable){
        resultSubject.onError(throwable);
    }

    public final void retrieveAllUserInformation(){
        WpLogger.logVerbose(TAG, "retrieveAllUserInformationFromServer");
    }

    /**
     * Passes the step to the session controller taken from the onboarding step manager in the
     * constructor.
     */
    public void setRegistrationStatus(ApplicationStep step) {
        sessionController.setCurrent(step);
    }
}
