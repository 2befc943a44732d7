/*
 * Drives the identification, reference-IBAN and overdraft-mandate steps of an onboarding flow for
 * the UI. Calls go to repositories obtained in the constructor and return Single or stream values
 * that the caller subscribes to. Results the UI must react to are pushed on resultSubject, either
 * from the WebBridge JavaScript callbacks or from snapshot and push handling. Step changes go
 * through the shared flowController. The token it holds links handleSnapshotPending and
 * onSnapshotReceived, which set it, to getIframeUrl, which reads it. The iban and
 * overdraftMandateNumber fields cache values across calls until they are replaced or cleared.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.lifecycle.ViewModel;

import com.samsung.android.samsungpay.gear.solaris.model.Application;
import com.samsung.android.samsungpay.gear.solaris.model.Bank;
import com.samsung.android.samsungpay.gear.solaris.model.IdentHubResult;
import com.samsung.android.samsungpay.gear.solaris.model.Identification;
import com.samsung.android.samsungpay.gear.solaris.model.IdentificationCreationReportReq;
import com.samsung.android.samsungpay.gear.solaris.model.IdentificationListResp;
import com.samsung.android.samsungpay.gear.solaris.model.IdentificationResp;
import com.samsung.android.samsungpay.gear.solaris.model.IdentificationSessionResp;
import com.samsung.android.samsungpay.gear.solaris.model.OverdraftCreditLineApplicationResp;
import com.samsung.android.samsungpay.gear.solaris.model.Person;
import com.samsung.android.samsungpay.gear.solaris.model.Snapshot;
import com.samsung.android.samsungpay.gear.solaris.model.SolarisPushData;

public class SepaViewModel extends ViewModel {

    public static final String TAG = "zn";
    public SessionController flowController;
    public MandateStore mandateStore;
    public ISolarisRepository identificationApi;
    public OverdraftApi overdraftApi;
    /**
     * Carries identification, snapshot and overdraft outcomes to observeResults; it is completed
     * in onCleared.
     */
    public PublishSubject<IdentificationOutcome> resultSubject;
    public CompositeDisposable3 disposables;
    /**
     * Holds the latest subscription from subscribeSnapshot, so that a new call can dispose the
     * previous one first.
     */
    public Disposable snapshotSubscription;
    /**
     * iban is the working reference IBAN, set by setIban, submitIban (normalized),
     * cacheReferenceIban and onAccountSnapshot; fetchedIban is written only by onAccountSnapshot,
     * from a snapshot.
     */
    public String iban;
    public String fetchedIban;
    public String pendingId;
    /**
     * Cached by getOrCreateMandateNumber and fetchMandateNumber. It is reset to null when any step
     * of createMandateFlow fails, so the next attempt requests a new number.
     */
    public String overdraftMandateNumber;
    /**
     * While true, the WebBridge cancel and error callbacks log a token event; setPendingId turns
     * it off.
     */
    public boolean notificationsEnabled = true;

    public SepaViewModel() {
        disposables = new CompositeDisposable3();
        flowController = OnboardingStepManager.getInstance();
        mandateStore = Repositories.getMandateStore();
        identificationApi = Repositories.getSolarisRepository();
        overdraftApi = Repositories.getOverdraftApi();
        resultSubject = PublishSubject.create();
    }

    /**
     * Used as a stream filter that also has a side effect. It records a positive KYC result only
     * for a push about the stored identification id whose status is AUTHORIZATION_REQUIRED. Every
     * other push records a canceled result, including pushes about other identifications.
     */
    public static boolean handleIdentificationPush(SolarisPushData solarisPushData) {
        if (TextUtils.equals(SolarisPreferences.getInstance().getIdentificationId(), solarisPushData.entity.id)
                && TextUtils.equals("AUTHORIZATION_REQUIRED", solarisPushData.entity.status)) {
            SolarisPreferences.getInstance().setKycResult("IDENTIFICATION_POSITIVE");
            return true;
        }
        SolarisPreferences.getInstance().setKycResult("IDENTIFICATION_CANCELED");
        return false;
    }

    /**
     * Helper method to check if an identification is still needed
     *
     * @param identificationResp which has been created or fetched
     * @return false once the identification has succeeded (or, without the identification SDK,
     * awaits authorization), true otherwise
     */
    public static Boolean isIdentificationPending(IdentificationResp identificationResp) {
        // With the SDK flag on, only SUCCESS ends the wait, so AUTHORIZATION_REQUIRED still
        // returns true. With the flag off, both AUTHORIZATION_REQUIRED and SUCCESS return false,
        // and any other status returns true.
        if (FeatureFlags.isEnabled("FEATURE_IDENTIFICATION_SDK_ENABLED")) {
            if ("SUCCESS".equals(identificationResp.identification.status)) {
                return false;
            }
        } else if ("AUTHORIZATION_REQUIRED".equals(identificationResp.identification.status)
                || "SUCCESS".equals(identificationResp.identification.status)) {
            return false;
        }

        return true;
    }

    public static void onReferenceIbanError(Throwable throwable) {
        WpLogger.logDebug(TAG, "referenceIban is empty");
    }

    public static void onMandateError(Throwable throwable) {
        WpLogger.logDebug(TAG, "mandate identifier not created");
    }

    public static String getSessionUrl(IdentificationSessionResp identificationSessionResp) {
        return identificationSessionResp.identification.session.url;
    }

    /**
     * Joins with a single space; a null part appears as the text null, as Java string
     * concatenation gives.
     */
    public static String formatPersonName(Person person) {
        return person.firstName + " " + person.lastName;
    }

    /**
     * Returns the id of the first SUCCESS entry in list order, or an empty string when none has
     * succeeded, so callers test the result for emptiness.
     */
    public static String getSuccessfulIdentificationId(IdentificationListResp identificationResp) {

        for (Identification identification : identificationResp.getIdentifications()) {
            if ("SUCCESS".equals(identification.status)) {
                return identification.id;
            }
        }
        return "";
    }

    /**
     * Ignores the push itself; each push that passes the filter in observeIdentificationSnapshots
     * becomes a fresh subscription to the snapshot stream.
     */
    private ObservableSource loadSnapshotOnPush(SolarisPushData solarisPushData) {
        return getAccountSnapshotStream();
    }

    public static void onIdentificationUpdated(IdentificationResp identificationResp1) {
        WpLogger.logVerbose(TAG, "Update identification");
    }

    public static String getTag() {
        return TAG;
    }

    public Observable3<Snapshot> getAccountSnapshotStream() {
        return Repositories.getSnapshotRepository().observeSnapshots();
    }

    private SingleSource createMandateFlow(String personId, String identificationId, String accountId, String iban) {
        // Chains three steps: the mandate number, then reference-account registration with that
        // number, then the overdraft mandate request. onMandateError sits before the first
        // flatMap, so it only logs failures of the number lookup. clearMandateNumber sits after
        // both flatMaps, so a failure at any step drops the cached number. Only on full success
        // does startCardRegistration advance to CARD_REG.
        return getOrCreateMandateNumber()
                .doOnError(SepaViewModel::onMandateError)
                .flatMap(mandateIdentifier -> requestMandate(iban, mandateIdentifier))
                .flatMap(mandate -> createOverdraftMandate(personId, identificationId, accountId, mandate))
                .doOnError(this::clearMandateNumber).doOnSuccess(this::startCardRegistration);
    }

    /**
     * Persists the step and the account-refresh flag in preferences as well as moving the
     * in-memory controller, so both agree on CARD_REG.
     */
    private void startCardRegistration(Boolean mandateId) {
        SolarisPreferences.getInstance().setAccRefresh(true);
        SolarisPreferences.getInstance().setCurrentStep(ApplicationStep.CARD_REG);
        flowController.setCurrent(ApplicationStep.CARD_REG);
    }

    public Single<OverdraftCreditLineApplicationResp> requestOverdraftCreditLine(String personId, String accountId) {
        return overdraftApi.requestCreditLine(personId, accountId);
    }

    private SingleSource<Boolean> requestMandate(String iban, String mandateIdentifier) {
        return identificationApi.registerReferenceAccount(iban, mandateIdentifier, null);
    }

    private SingleSource<Boolean> createOverdraftMandate(String personId, String identificationId, String accountId, Boolean mandate) {
        return overdraftApi.requestOverdraftMandate(personId, identificationId, accountId);
    }

    private void onOverdraftError(Throwable throwable) {
        WpLogger.logWarning(TAG, "Overdraft is failed " + throwable);
        resultSubject.onNext(IdentificationOutcome.FAILED);
    }

    private void clearMandateNumber(Throwable throwable) {
        overdraftMandateNumber = null;
    }

    public Application getApplication() {
        return overdraftApi.getCurrentApplication();
    }

    public Observable3<ApplicationStep> observeState() {
        return flowController.observeState();
    }

    public WebBridge createWebBridge() {
        return new WebBridge();
    }

    /**
     * Always requests a new number, unlike getOrCreateMandateNumber, and overwrites the cached one
     * on success.
     */
    public Single<String> fetchMandateNumber() {
        return overdraftApi.requestMandateNumber().doOnSuccess(this::storeOverdraftMandateNumber);
    }

    public Application getCachedApplication() {
        return overdraftApi.loadCachedApplication();
    }

    public Single<String> getPersonName() {
        return identificationApi.getPerson(false).map(SepaViewModel::formatPersonName);
    }

    public Single<String> getReferenceIban() {
        // A non-empty cached IBAN skips the snapshot lookup. Otherwise the snapshot result fills
        // the cache through cacheReferenceIban, and a stream error becomes an empty string instead
        // of an error.
        if (!TextUtils.isEmpty(iban)) {
            return Single.just(iban);
        }
        return Single.fromObservable(getAccountSnapshotStream()
                .map(this::cacheReferenceIban)
                .onErrorReturnItem(""));

    }

    private String cacheReferenceIban(Snapshot snapshots) {

        // Keeps the previous cached value when the snapshot is null or has no IBAN, so the
        // returned value can then be null or an older IBAN.
        if (snapshots == null || TextUtils.isEmpty(snapshots.iban)) {
            WpLogger.logDebug(TAG, "reference iban is empty");
        } else {
            iban = snapshots.iban;
        }
        return iban;
    }

    private String injectIframeOrigin(String t) {

        // {MY_IFRAME} gets the full token and {ORIGIN} only its scheme and authority, so any path
        // or query in the token is left out of the origin. Requires the token set by
        // handleSnapshotPending or onSnapshotReceived.
        String token = flowController.getToken();
        Uri tokenUri = Uri.parse(token);
        String rootUrl = tokenUri.getScheme() + "://" + tokenUri.getAuthority();

        return t.replace("{MY_IFRAME}", token).replace("{ORIGIN}", rootUrl);
    }

    public Single<String> getIframeUrl() {
        return mandateStore.getIframeTemplate()
                .map(this::injectIframeOrigin);
    }

    /**
     * Used as a map step, so each snapshot update also stores its location as the token and moves
     * the flow to SNAPSHOT; it always maps to true.
     */
    private Boolean onSnapshotReceived(Snapshot snapshots) {
        flowController.setToken(snapshots.location);
        flowController.setCurrent(ApplicationStep.SNAPSHOT);
        return true;
    }

    public void subscribeSnapshot(Observable3<Snapshot> accountSnapshots) {
        // SUCCESS is emitted before the subscription starts, so observers see it even if the
        // snapshot stream later fails and onOverdraftError emits FAILED.
        resultSubject.onNext(IdentificationOutcome.SUCCESS);
        // Only one snapshot subscription is kept live; the old one is disposed before it is
        // replaced.
        if (snapshotSubscription != null) {
            snapshotSubscription.dispose();
        }
        snapshotSubscription = accountSnapshots.subscribe(this::onAccountSnapshot, this::onOverdraftError);
        // Also registered in disposables, so onCleared tears it down.
        disposables.add(snapshotSubscription);
    }

    private void onAccountSnapshot(Snapshot snapshots) {
        WpLogger.logVerbose(TAG, "getAccountSnapshot finished " + snapshots.status);
        // Both fields take the snapshot's IBAN, replacing any IBAN entered earlier through setIban
        // or submitIban.
        fetchedIban = snapshots.iban;
        iban = fetchedIban;
        flowController.setCurrent(ApplicationStep.BANK_VALIDATION_COMPLETED);
    }

    private boolean isAvailableForPush(SolarisPushData data) {
        // Pushes for other snapshot ids are dropped quietly. A push for the stored snapshot id
        // passes only when its status is AVAILABLE; any other status also emits FAILED before the
        // push is dropped.
        if (TextUtils.equals(SolarisPreferences.getInstance().getSnapshotId(), data.entity.id)) {
            if ("AVAILABLE".equals(data.entity.status)) {
                return true;
            }
            resultSubject.onNext(IdentificationOutcome.FAILED);
        }
        return false;
    }

    public void setIban(String iban) {
        this.iban = iban;
    }

    public void setCurrentStep(ApplicationStep stepName) {
        flowController.setCurrent(stepName);
    }

    public boolean isApplicationReady() {
        Application application = getApplication();
        // A null application counts as not ready; otherwise only QES_READY or SS_VERIFYING
        // qualify.
        return application != null && (TextUtils.equals("QES_READY", application.status)
                || TextUtils.equals("SS_VERIFYING", application.status));
    }

    public Observable3<IdentificationOutcome> observeResults() {
        return resultSubject;
    }

    /**
     * Storing a pending id also silences the token events that WebBridge logs on cancel and error;
     * nothing in this class turns them back on.
     */
    public void setPendingId(String data) {
        pendingId = data;
        notificationsEnabled = false;
    }

    @Override
    public void onCleared() {
        // Disposing first stops subscriptions that could still emit; completing the subject then
        // ends every observeResults stream.
        disposables.clear();
        resultSubject.onComplete();
        super.onCleared();
    }

    public Observable3<SolarisPushData> observePushData() {
        return mandateStore.observePushEvents()
                .filter(this::isAvailableForPush);
    }

    public Observable3<Snapshot> observeIdentificationSnapshots() {
        // Each push accepted by handleIdentificationPush, which also stores the KYC result, is
        // replaced by the account snapshot stream.
        return identificationApi.getAuthorizationPushes()
                .filter(SepaViewModel::handleIdentificationPush)
                .flatMap(this::loadSnapshotOnPush);
    }

    public void onUnexpectedPush(SolarisPushData solarisPushData) {
        WpLogger.logInfo(TAG, "not using in onboarding step");

    }

    public Single<String> getOrCreateMandateNumber() {
        // A null or empty cache triggers a request whose value is cached on success. Otherwise the
        // cached number is reused, for example one already stored by fetchMandateNumber.
        if (TextUtils.isEmpty(overdraftMandateNumber)) {
            return overdraftApi.requestMandateNumber().doOnSuccess(this::cacheOverdraftMandateNumber);
        }
        return Single.just(overdraftMandateNumber);
    }

    private void storeOverdraftMandateNumber(String mandateIdentifier) {
        WpLogger.logVerbose(TAG, "doAfterSuccess mOverdraftMandateNumber" + mandateIdentifier);
        overdraftMandateNumber = mandateIdentifier;

    }

    private void cacheOverdraftMandateNumber(String mandateIdentifier) {
        WpLogger.logVerbose(TAG, "doAfterSuccess mOverdraftMandateNumber" + mandateIdentifier);
        overdraftMandateNumber = mandateIdentifier;
    }

    public Single<Boolean> checkIdentificationRequired() {
        String identificationId = SolarisPreferences.getInstance().getIdentificationId();
        // A missing stored identification id is reported as required without any network call.
        if (TextUtils.isEmpty(identificationId)) {
            return Single.just(true);
        } else {
            return identificationApi.getIdentification(identificationId).map(SepaViewModel::isIdentificationPending);
        }
    }

    public Single<String> checkIdentificationSucceeded() {

        WpLogger.logVerbose(TAG, "Is identification already succeeded?");
        return identificationApi.getIdentificationList().map(SepaViewModel::getSuccessfulIdentificationId);
    }

    public Observable3<Boolean> observeSnapshotLocation() {
        return Repositories.getSnapshotRepository().observeSnapshotUpdates().map(this::onSnapshotReceived);
    }

    public Single<String> createIdentHubSession() {

        WpLogger.logVerbose(TAG, "create IdentHub session");

        // With the v2 flag on, the session URL comes from the server response; otherwise a fixed
        // URL is returned.
        if (FeatureFlags.isEnabled("FEATURE_VPS_API_V2_ENABLED")) {
            return identificationApi.getIdentificationSession().map(SepaViewModel::getSessionUrl);
        }
        return Single.just(
                "https://person-onboarding.solaris-sandbox.de/pB1blAdjvQOeleMdvZogNJngrkrUwDSer1IHJsT77toFKFK1ZuMGNO5SAAf-ifXCpHB4JlplTcuAmUK-cc6y40XubGcd7p_p4EuBblOamBeYGSMrrx8FGbFjuClfWUlXX4WndnvBtjOTj-X2sQbo7w==");

    }

    public Single<Boolean> submitIban(String value) {
        // The cached iban is normalized, so "de12 3456" becomes "DE123456". The server, however,
        // receives the value exactly as passed, together with the stored terms-agreement time.
        Long tncAgreeTime = SolarisPreferences.getInstance().getSolarisTncAgreeTime();

        WpLogger.logWarning(TAG, "tca:" + tncAgreeTime);
        iban = value.toUpperCase().replaceAll(" ", "");
        return identificationApi.updateIdentification(value, tncAgreeTime)
                .map(this::handleSnapshotPending);
    }

    private Boolean handleSnapshotPending(IdentificationResp identificationResp) {
        // SS_PENDING means a snapshot step is needed: its URL becomes the token that getIframeUrl
        // reads, and the flow moves to SNAPSHOT. Any other status maps to false without changing
        // the step.
        if (TextUtils.equals("SS_PENDING", identificationResp.identification.status)) {
            flowController.setToken(identificationResp.identification.url);
            flowController.setCurrent(ApplicationStep.SNAPSHOT);
            return true;
        } else {
            return false;
        }
    }

    public Single<OverdraftCreditLineApplicationResp> getOverdraftApplication(String personId) {
        // A null id fails at once with code 0 and no request is made; an empty string is still
        // sent.
        if (personId == null) {
            return Single.error(new ApiErrorException(0, "PERSON_ID_NOT_EXIST"));
        }
        //check current overdraft credit line application properties
        return overdraftApi.fetchApplication(personId);
    }

    public Single<Bank> getBank(String value) {
        return Single.wrap(identificationApi.getBank(value));
    }

    public Single<IdentificationResp> reportIdentificationResult(IdentHubResult identHubResult, boolean fromKyc) {
        // fromKyc true reports SUCCESS and drops the message; false reports FAILED with the
        // message as failureReason. In both cases only the id is copied from the result.
        IdentificationCreationReportReq identificationCreationReportReq = new IdentificationCreationReportReq(new Identification());
        identificationCreationReportReq.identification.id = identHubResult.identificationId;

        if (fromKyc) {
            identificationCreationReportReq.identification.result = "SUCCESS";
        } else {
            identificationCreationReportReq.identification.failureReason = identHubResult.message;
            identificationCreationReportReq.identification.result = "FAILED";
        }

        return Single.wrap(identificationApi.reportIdentificationCreation(identificationCreationReportReq));
    }

    public void refreshIdentification() {
        // Runs only when the refresh flag is set. The result is only logged, and the subscription
        // is held in disposables so that onCleared cancels it.
        if (SolarisPreferences.getInstance().isIdentRefresh()) {

            disposables.add(identificationApi.getIdentification(SolarisPreferences.getInstance().getIdentificationId()).subscribe(SepaViewModel::onIdentificationUpdated,
                    throwable -> WpLogger.logWarning(TAG, "Update identification failed " + throwable)));
        }
    }

    public Single<Boolean> createMandate() {
        // The ids are read from preferences when createMandate is called, not when the returned
        // Single is subscribed, so later preference changes do not reach a chain that is already
        // built.
        String personId = SolarisPreferences.getInstance().getPersonId();
        String identificationId = SolarisPreferences.getInstance().getIdentificationId();
        String accountId = SolarisPreferences.getInstance().getAccountId();

        return getReferenceIban()
                .doOnError(SepaViewModel::onReferenceIbanError)
                .flatMap(iban -> createMandateFlow(personId, identificationId, accountId, iban));
    }

    /**
     * Exposed to page JavaScript; each callback stores a KYC result in preferences before emitting
     * the matching outcome. Methods annotated with JavascriptInterface run on a WebView background
     * thread, not on the main thread.
     */
    public class WebBridge {

        @JavascriptInterface
        public void onCancel(String message) {

            WpLogger.logVerbose(SepaViewModel.getTag(), "SolarisWebBridge  canceled:" + message);
            SolarisPreferences.getInstance().setKycResult("IDENTIFICATION_CANCELED");
            if (notificationsEnabled) {
                TokenEventLogger.logEvent("N_Link_eNotValid");
            }
            resultSubject.onNext(IdentificationOutcome.CANCELED);

        }

        @JavascriptInterface
        public void onError(String message) {
            WpLogger.logVerbose(SepaViewModel.getTag(), " SolarisWebBridge : " + message);
            SolarisPreferences.getInstance().setKycResult("IDENTIFICATION_NEGATIVE");
            if (notificationsEnabled) {
                TokenEventLogger.logEvent("N_Link_eNotElig");
            }
            // The literal string "undefined" is treated as a cancel rather than a failure,
            // although the stored KYC result is negative in both cases.
            if (!TextUtils.equals(message, "undefined")) {
                resultSubject.onNext(IdentificationOutcome.FAILED);
            } else {
                resultSubject.onNext(IdentificationOutcome.CANCELED);
            }

        }

        /**
         * Unlike cancel and error, success never logs a token event, whatever notificationsEnabled
         * holds.
         */
        @JavascriptInterface
        public void onSuccess(String message) {
            WpLogger.logVerbose(SepaViewModel.getTag(), "SolarisWebBridge  onSuccess:" + message);
            SolarisPreferences.getInstance().setKycResult("IDENTIFICATION_POSITIVE");
            resultSubject.onNext(IdentificationOutcome.SUCCESS);
        }

    }

    /**
     * Pushed on resultSubject. SUCCESS comes from WebBridge success or subscribeSnapshot, and
     * CANCELED from WebBridge. FAILED comes from WebBridge errors, a snapshot push that is not
     * AVAILABLE, or a failing snapshot subscription.
     */
    public enum IdentificationOutcome {
        SUCCESS,
        CANCELED,
        FAILED;
    }
}
