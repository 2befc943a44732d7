/*
 * Drives the overdraft and credit-line application part of onboarding. The status predicates read
 * both applications from applicationRepository and compare their status strings. Several of them
 * accept REJECTED on one side, so one live application can still move the pair forward. The Rx
 * chains fetch the person, store it in person, fetch an authorization id, and then call the
 * application repository with person.id, so person must be set before those later steps run. Step
 * changes go through the shared stepNavigator, and push subscriptions stay in disposables until
 * onCleared.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.ViewModel;

import com.samsung.android.samsungpay.gear.common.samsungaccount.SamsungAccountHelper;
import com.samsung.android.samsungpay.gear.solaris.model.AccountInformation.Account;
import com.samsung.android.samsungpay.gear.solaris.model.AccountInformation;
import com.samsung.android.samsungpay.gear.solaris.model.Application;
import com.samsung.android.samsungpay.gear.solaris.model.ContractFile;
import com.samsung.android.samsungpay.gear.solaris.model.GetContractListResp;
import com.samsung.android.samsungpay.gear.solaris.model.GetContractZipReq;
import com.samsung.android.samsungpay.gear.solaris.model.GetContractZipReqFile;
import com.samsung.android.samsungpay.gear.solaris.model.IdentificationResp;
import com.samsung.android.samsungpay.gear.solaris.model.OverdraftCreditLineApplicationResp;
import com.samsung.android.samsungpay.gear.solaris.model.Person;
import com.samsung.android.samsungpay.gear.solaris.model.Snapshot;
import com.samsung.android.samsungpay.gear.solaris.model.SolarisPushData;

import java.util.ArrayList;

public class OverdraftCreditLineViewModel extends ViewModel {
    /**
     * Log tag used by every Logger call in this class.
     */
    public static final String TAG = "xw3";
    /**
     * Set only by savePerson or savePersonForContracts, and only when the fetched person has a
     * non-empty id. createApplication and startSigning read its id.
     */
    public Person person;
    /**
     * Cache that loadAccount returns when set; it is filled only through setAccount.
     */
    public Account account;
    /**
     * Holds the push subscriptions made by subscribePush, which are disposed in onCleared.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Shared step singleton, so a step set here is seen by anything else observing it.
     */
    public SessionController stepNavigator = OnboardingStepManager.getInstance();
    public OverdraftCreditLineDataSource applicationRepository = Repositories.getApplicationRepository();
    public SolarisRepository solarisRepository = Repositories.getSolarisRepository();
    public TermsDataSource fileRepository = Repositories.getTermsDataSource();
    public SnapshotSource snapshotRepository = Repositories.getSnapshotSource();

    public OverdraftCreditLineViewModel() {
        super();
    }

    /**
     * True only when both applications exist and both are REJECTED; a missing application gives
     * false.
     */
    public boolean isBothRejected() {
        final Application od = this.getOverdraftApplication();
        final Application cl = this.getCreditLineApplication();

        return od != null && cl != null && TextUtils.equals("REJECTED", od.status) && TextUtils.equals("REJECTED", cl.status);
    }

    /**
     * One EXPIRED status is enough, e.g. OD EXPIRED with CL QES_READY gives true, but both
     * applications must still be non-null.
     */
    public boolean isBothExpired() {
        final Application od = this.getOverdraftApplication();
        final Application cl = this.getCreditLineApplication();

        return od != null
                && cl != null
                && (TextUtils.equals("EXPIRED", od.status) || TextUtils.equals("EXPIRED", cl.status));
    }

    /**
     * True when both applications exist and at least one of them is FAILED.
     */
    public boolean isEitherFailed() {
        final Application od = this.getOverdraftApplication();
        final Application cl = this.getCreditLineApplication();

        return od != null
                && cl != null
                && (TextUtils.equals("FAILED", od.status) || TextUtils.equals("FAILED", cl.status));
    }

    /**
     * True for SS_PENDING/SS_PENDING, or SS_PENDING paired with REJECTED in either order.
     * REJECTED/REJECTED gives false; isBothRejected covers that case.
     */
    public boolean isSsPendingPair() {
        final Application od = this.getOverdraftApplication();
        final Application cl = this.getCreditLineApplication();

        return od != null
                && cl != null
                && ((TextUtils.equals("SS_PENDING", od.status) && TextUtils.equals("SS_PENDING", cl.status))
                || (TextUtils.equals("SS_PENDING", od.status) && TextUtils.equals("REJECTED", cl.status))
                || (TextUtils.equals("REJECTED", od.status) && TextUtils.equals("SS_PENDING", cl.status)));
    }

    /**
     * Each side may independently be SS_VERIFYING, SS_PENDING or REJECTED. So OD SS_VERIFYING with
     * CL SS_PENDING counts, and so does REJECTED with REJECTED, unlike in the pair checks.
     */
    public boolean isInReviewState() {
        final Application od = this.getOverdraftApplication();
        final Application cl = this.getCreditLineApplication();
        return od != null
                && cl != null
                && (TextUtils.equals("SS_VERIFYING", od.status)
                    || TextUtils.equals("SS_PENDING", od.status)
                    || TextUtils.equals("REJECTED", od.status))
                && (TextUtils.equals("SS_VERIFYING", cl.status)
                    || TextUtils.equals("SS_PENDING", cl.status)
                    || TextUtils.equals("REJECTED", cl.status));
    }

    public boolean isSigningCompleted() {
        final Application od = this.getOverdraftApplication();
        final Application cl = this.getCreditLineApplication();

        return od != null
                && cl != null
                && isSigningCompletedFor(od.status, cl.status);
    }

    /**
     * Takes raw status strings rather than reading the repository. A null on either side gives
     * false, even when the flag would ignore the credit line.
     */
    public final boolean isSigningCompletedFor(final String odStatus, final String clStatus) {
        Logger.i(TAG, "Check application signing is completed or not");

        boolean res = false;
        if (odStatus != null && clStatus != null) {
            // With this flag on, only odStatus decides, e.g. OD QES_COMPLETED with CL QES_READY
            // gives true, and the preference is not written.
            if (FeatureFlags.isEnabled("FEATURE_NOT_CHECK_CREDITLINE_APPLICATION_COMPLETED")) {
                Logger.i(TAG, "Check only overdraft application signing is completed");
                res = (TextUtils.equals("QES_COMPLETED", odStatus)
                        || TextUtils.equals("REJECTED", odStatus));
            } else {
                Logger.i(TAG, "Check overdraft/creditline application signing is completed");
                // Each side must be QES_COMPLETED or REJECTED. For example, OD QES_COMPLETED with
                // CL REJECTED gives true, while OD QES_COMPLETED with CL QES_READY gives false.
                res = (TextUtils.equals("QES_COMPLETED", odStatus)
                        || TextUtils.equals("REJECTED", odStatus))
                        && (TextUtils.equals("QES_COMPLETED", clStatus)
                        || TextUtils.equals("REJECTED", clStatus));
                // Only remembered when both applications were checked
                if (res) {
                    SolarisPreferences.getInstance().setQesCompleted(true);
                }
            }
        }
        Logger.i(TAG, "application signing is completed : " + res);
        return res;
    }

    /**
     * Same shape as isSsPendingPair, using QES_READY instead of SS_PENDING.
     */
    public boolean isQesReadyPair() {
        final Application od = this.getOverdraftApplication();
        final Application cl = this.getCreditLineApplication();

        return od != null
                && cl != null
                && ((TextUtils.equals("QES_READY", od.status) && TextUtils.equals("QES_READY", cl.status))
                || (TextUtils.equals("QES_READY", od.status) && TextUtils.equals("REJECTED", cl.status))
                || (TextUtils.equals("REJECTED", od.status) && TextUtils.equals("QES_READY", cl.status)));
    }

    /**
     * True when both applications exist and at least one of them is UNDEFINED.
     */
    public boolean isEitherUndefined() {
        final Application od = this.getOverdraftApplication();
        final Application cl = this.getCreditLineApplication();

        return od != null
                && cl != null
                && (TextUtils.equals("UNDEFINED", od.status)
                || TextUtils.equals("UNDEFINED", cl.status));
    }

    /**
     * Same shape as isSsPendingPair, using SS_VERIFYING instead of SS_PENDING.
     */
    public boolean isSsVerifyingPair() {
        final Application od = this.getOverdraftApplication();
        final Application cl = this.getCreditLineApplication();

        return od != null
                && cl != null
                && ((TextUtils.equals("SS_VERIFYING", od.status) && TextUtils.equals("SS_VERIFYING", cl.status))
                || (TextUtils.equals("SS_VERIFYING", od.status) && TextUtils.equals("REJECTED", cl.status))
                || (TextUtils.equals("REJECTED", od.status) && TextUtils.equals("SS_VERIFYING", cl.status)));
    }

    /**
     * Looks only at the credit line; the overdraft status does not affect the result.
     */
    public boolean isCreditLineQesReady() {
        final Application cl = this.getCreditLineApplication();

        return cl != null
                && TextUtils.equals("QES_READY", cl.status);
    }

    /**
     * Runs person, then authorization id, then application query. A filter that rejects (empty
     * person id or empty authorization id) stops the chain before the next repository call. Each
     * doOnError only logs, so the error still reaches the subscriber. savePerson must pass before
     * createApplication runs, because that step reads this.person.id.
     */
    @SuppressLint("CheckResult")
    public Single<Boolean> startApplicationFlow() {
        return solarisRepository
                .getPerson(false)
                .doOnError(OverdraftCreditLineViewModel::logPersonError)
                .filter(this::savePerson)
                .flatMapSingle(this::fetchAccountState)
                .doOnError(OverdraftCreditLineViewModel::logIdentificationError)
                .filter(OverdraftCreditLineViewModel::isIdNotEmpty)
                .flatMapSingle(this::createApplication)
                .doOnError(OverdraftCreditLineViewModel::logApplicationError)
                .map(this::handleApplicationResult);
    }

    /**
     * Logging only; it is attached with doOnError, so the error keeps propagating.
     */
    public static void logPersonError(Throwable ex) {
        Logger.d(TAG, "can't get person id");
    }

    /**
     * The person argument is not used; savePerson already stored it. This step only supplies the
     * authorization id that createApplication receives.
     */
    private SingleSource<String> fetchAccountState(Person newPerson) {
        return solarisRepository
                .getAuthorizationId();
    }

    /**
     * Returns the cached account when set. Otherwise it fetches account information with true and
     * maps it to its account, but does not store the result; callers use setAccount for that.
     * Single.fromObservable expects that observable to emit exactly one item.
     */
    public Single<Account> loadAccount() {
        if (account == null) {
            return Single
                    .fromObservable(solarisRepository
                            .getAccountInformation(true)
                            .map(OverdraftCreditLineViewModel::extractAccount));
        } else  {
            return Single.just(account);
        }
    }

    public static void logIdentificationError(Throwable ex) {
        Logger.d(TAG, "can't get identification id");
    }

    /**
     * Follows the same order as startApplicationFlow, but without error logging and using
     * fetchApplication. The result is true when the response holds at least one application.
     */
    public Single<Boolean> checkAccessFlow() {
        return solarisRepository
                .getPerson(false)
                .filter(this::savePersonForContracts)
                .flatMapSingle(this::fetchContractState)
                .filter(OverdraftCreditLineViewModel::isContractIdNotEmpty)
                .flatMapSingle(this::startSigning)
                .map(OverdraftCreditLineViewModel::hasApplication);
    }

    public static boolean isIdNotEmpty(final String id) {
        return !TextUtils.isEmpty(id);
    }

    public static boolean isContractIdNotEmpty(final String id) {
        return !TextUtils.isEmpty(id);
    }

    /**
     * The person argument is not used; like fetchAccountState, this only supplies the
     * authorization id.
     */
    private SingleSource<String> fetchContractState(final Person person) {
        return solarisRepository.getAuthorizationId();
    }

    /**
     * Pairs the stored person id with the authorization id from the previous step.
     */
    private SingleSource<OverdraftCreditLineApplicationResp> createApplication(String id) {
        return applicationRepository
                .queryApplication(this.person.id, id);
    }

    /**
     * Makes the same pairing as createApplication, but through fetchApplication.
     */
    private SingleSource<OverdraftCreditLineApplicationResp> startSigning(String contractId) {
        return applicationRepository
                .fetchApplication(this.person.id, contractId);
    }

    public static void logApplicationError(Throwable ex) {
        // ex.getCause() can be null, which string concatenation prints as "null".
        Logger.d(TAG, "can't create application : " + ex.getCause());
    }

    /**
     * Fetches the authorization id, drops it when empty, and otherwise uses it to request the
     * contract list.
     */
    public Single<GetContractListResp> loadContractList() {
        return solarisRepository
                .getAuthorizationId()
                .filter(OverdraftCreditLineViewModel::isListIdNotEmpty)
                .flatMapSingle(this::fetchContractById);
    }

    /**
     * Mapper that ignores the emitted value; checkServiceContract uses it to turn any response
     * into true.
     */
    public static Boolean alwaysTrue(String id) {
        return true;
    }

    public static boolean isListIdNotEmpty(final String listId) {
        return !TextUtils.isEmpty(listId);
    }

    private SingleSource<GetContractListResp> fetchContractById(String contractId) {
        return solarisRepository
                .getContractList(contractId);
    }

    /**
     * Builds one request entry per contract file, then fetches the authorization id and passes it
     * as fileId together with that request body.
     */
    @SuppressLint("CheckResult")
    public Single<ContractFile> fetchContractFiles(final ArrayList<GetContractListResp.ContractFileInfo> contractFiles) {
        final int fileCount = contractFiles.size();
        // An empty list returns an error Single with ApiErrorException, and no repository call is
        // made.
        if (fileCount <= 0) {
            return Single.create(OverdraftCreditLineViewModel::emitNoContractsError);
        }

        final GetContractZipReq reqBody = new GetContractZipReq();
        reqBody.contract = new GetContractZipReqFile[fileCount];

        // Copies id and name in list order. For two files the request holds an array of length 2,
        // with index 0 taken from the first file.
        for (int i = 0; i < fileCount; i++) {
            reqBody.contract[i] = new GetContractZipReqFile();
            reqBody.contract[i].id = contractFiles.get(i).id;
            reqBody.contract[i].name = contractFiles.get(i).name;
        }

        // An empty authorization id stops here, so the zip request is never sent.
        return solarisRepository
                .getAuthorizationId()
                .filter(OverdraftCreditLineViewModel::isFileIdNotEmpty)
                .flatMapSingle(fileId -> fetchContractZip(reqBody, fileId));
    }

    /**
     * Emitter used for the empty-list case in fetchContractFiles.
     */
    public static void emitNoContractsError(ResultEmitter<ContractFile> s) {
        s.onError(new ApiErrorException());
    }

    public static boolean isFileIdNotEmpty(final String fileId) {
        return !TextUtils.isEmpty(fileId);
    }

    /**
     * reqBody is built once per fetchContractFiles call and captured by the lambda that calls this
     * method.
     */
    private SingleSource<ContractFile> fetchContractZip(final GetContractZipReq reqBody, final String fileId) {
        return solarisRepository
                .getContractFile(fileId, reqBody);
    }

    /**
     * Disposing here ends the subscriptions from subscribePush, so later pushes no longer change
     * the shared navigator.
     */
    @Override
    public void onCleared() {
        disposables.dispose();
        super.onCleared();
    }

    /**
     * Mapper used by loadAccount to reduce account information to its account.
     */
    public static Account extractAccount(AccountInformation accountInformation) {
        return accountInformation.account;
    }

    /**
     * Filter step that keeps the person and passes only when its id is non-empty. Otherwise
     * this.person keeps its previous value.
     */
    private boolean savePerson(Person newPerson) {
        if (!TextUtils.isEmpty(newPerson.id)) {
            this.person = newPerson;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Behaves the same as savePerson and is used by checkAccessFlow.
     */
    private boolean savePersonForContracts(final Person newPerson) {
        if (!TextUtils.isEmpty(newPerson.id)) {
            this.person = newPerson;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Logs the statuses from the response, but decides the step from the repository's current
     * applications through isBothRejected. When both are REJECTED, the step moves to
     * REVIEW_AND_START_QES. The method always returns true, so only an error signals failure.
     */
    private Boolean handleApplicationResult(OverdraftCreditLineApplicationResp res) {
        Logger.v(TAG, "Overdraft status : " + res.overdraftApplication.status);
        Logger.v(TAG, "CreditLine status : " + res.creditLineApplication.status);

        if (this.isBothRejected()) {
            this.stepNavigator.setCurrent(ApplicationStep.REVIEW_AND_START_QES);
        }
        return true;
    }

    /**
     * With no stored identification id there is nothing to check, so true is returned without a
     * request.
     */
    public Single<Boolean> checkIdentification() {
        String identificationId = SolarisPreferences.getInstance().getIdentificationId();
        if (TextUtils.isEmpty(identificationId)) {
            return Single.just(true);
        }

        return solarisRepository
                .getIdentification(identificationId)
                .map(OverdraftCreditLineViewModel::isAuthorizationPending);
    }

    /**
     * Returns false for AUTHORIZATION_REQUIRED or SUCCESS and true for any other status, e.g.
     * PENDING gives true.
     */
    public static Boolean isAuthorizationPending(IdentificationResp res) {
        if ("AUTHORIZATION_REQUIRED".equals(res.identification.status) || "SUCCESS".equals(res.identification.status)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Requests a SERVICE_CONTRACT email verification using the account helper's access token. Any
     * emitted value becomes true, and errors pass through.
     */
    public Single<Boolean> checkServiceContract(Context context) {
        return solarisRepository
                .requestEmailVerification(
                        "SERVICE_CONTRACT",
                        SamsungAccountHelper.getInstance(context).getAccessToken())
                .map(OverdraftCreditLineViewModel::alwaysTrue);
    }

    /**
     * True when either application is present in the response.
     */
    public static Boolean hasApplication(OverdraftCreditLineApplicationResp res) {
        return res.overdraftApplication != null
                || res.creditLineApplication != null;
    }

    public Observable<Account> observeAccount() {
        return solarisRepository.getAccountObservable();
    }

    /**
     * Fills the cache that loadAccount returns.
     */
    public void setAccount(final Account account) {
        this.account = account;
    }

    public Observable3<SolarisPushData> observePush() {
        return applicationRepository.observeCreditLinePushes();
    }

    public Observable3<ApplicationStep> observeStep() {
        return stepNavigator.observeState();
    }

    public ApplicationStep getCurrentStep() {
        return stepNavigator.getCurrent();
    }

    public void setStep(final ApplicationStep step) {
        stepNavigator.setCurrent(step);
    }

    public boolean isActivated() {
        final Application od = this.getOverdraftApplication();
        final Application cl = this.getCreditLineApplication();

        return od != null
                && cl != null
                && isActivatedFor(od.status, cl.status);
    }

    /**
     * Uses the same flag logic as isSigningCompletedFor, with ACTIVE in place of QES_COMPLETED,
     * but writes nothing to preferences.
     */
    public boolean isActivatedFor(final String odStatus, final String clStatus) {
        Logger.i(TAG, "Check application is activated or not");

        boolean res = false;
        if (odStatus != null && clStatus != null) {
            if (FeatureFlags.isEnabled("FEATURE_NOT_CHECK_CREDITLINE_APPLICATION_COMPLETED")) {
                Logger.i(TAG, "Check only overdraft application is activated");
                res = (TextUtils.equals("ACTIVE", odStatus)
                        || TextUtils.equals("REJECTED", odStatus));
            } else {
                Logger.i(TAG, "Check only overdraft/creditline application is activated");
                res = (TextUtils.equals("ACTIVE", odStatus)
                        || TextUtils.equals("REJECTED", odStatus))
                        && (TextUtils.equals("ACTIVE", clStatus)
                        || TextUtils.equals("REJECTED", clStatus));
            }
        }
        Logger.i(TAG, "application signing is activated : " + res);
        return res;
    }

    /**
     * Takes the snapshot source from Repositories directly rather than from the snapshotRepository
     * field.
     */
    public Observable<Snapshot> observeSnapshot() {
        return Repositories.getSnapshotSource().fetchSnapshot();
    }

    /**
     * Checks the overdraft only; the credit line is ignored.
     */
    public boolean isRejected() {
        final Application od = this.getOverdraftApplication();
        return od != null
                && TextUtils.equals("REJECTED", od.status);
    }

    /**
     * Both getters read the repository on each call, so every status check uses its latest stored
     * applications.
     */
    public Application getOverdraftApplication() {
        return applicationRepository.getOverdraftApplication();
    }

    public Application getCreditLineApplication() {
        return applicationRepository.getCreditLineApplication();
    }

    /**
     * Each call adds another subscription; onCleared disposes all of them together.
     */
    public void subscribePush() {
        disposables.add(applicationRepository.observeCreditLinePushes().subscribe(res -> onApplicationStatusChanged(res)));
    }

    /**
     * Any push, whatever its status, sets the step to CONFIRM_APPLICATIONS.
     */
    private void onApplicationStatusChanged(SolarisPushData pushData) {
        Logger.i(TAG, "Application status is changed " + pushData.entity.status);
        this.stepNavigator.setCurrent(ApplicationStep.CONFIRM_APPLICATIONS);
    }

}
