/*
 * Drives the card registration onboarding: device binding and its verification, identification
 * authorization, changes to contact or personal data, and the choice of the next onboarding step.
 * Most methods hand repository Singles or Observables back to the caller. Their success handlers
 * store expiredAt, and for change requests personId, so startCountdown and confirmChange rely on
 * an earlier binding, authorization or change response. A successful binding check requests a new
 * key and then routes using stored preference flags and, when an account id is stored, the
 * account's lock status. Subscriptions started here go into disposables, which onCleared releases.
 */
package unnamed;

import android.text.TextUtils;

import androidx.lifecycle.ViewModel;

import com.samsung.android.samsungpay.gear.solaris.model.AccountInformation;
import com.samsung.android.samsungpay.gear.solaris.model.ChangePersonInfoResp;
import com.samsung.android.samsungpay.gear.solaris.model.ConfirmChangeReq;
import com.samsung.android.samsungpay.gear.solaris.model.DeviceBindResp;
import com.samsung.android.samsungpay.gear.solaris.model.IdentificationAuthorizeRequestResp;
import com.samsung.android.samsungpay.gear.solaris.model.IdentificationResp;
import com.samsung.android.samsungpay.gear.solaris.model.Partners;
import com.samsung.android.samsungpay.gear.solaris.model.Person;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CardRegistrationViewModel extends ViewModel {
    public static final String TAG = "j14";
    /**
     * Holds only the subscriptions this class starts itself: the identification refresh, the key
     * request and the account lookup. Streams returned to callers are subscribed and disposed by
     * them.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    public CardRepository cardRepository;
    public SessionController navigator;

    public TermsDataSource accountRepository;
    public IdentityRepository identityRepository;
    public BankingRepository bankingRepository;

    /**
     * Id from the latest change response, sent by confirmChange; it stays null until a change
     * request succeeds.
     */
    public String personId;
    /**
     * Expiry from the latest binding, authorization or change response. remainingSeconds parses it
     * as a decimal millisecond count, so a null or non-numeric value makes the countdown fail with
     * NumberFormatException.
     */
    public String expiredAt;
    /**
     * Set to the account's lock status when the account lookup after binding finds it blocked.
     */
    public ObservableValue<String> lockStatusMessage = new ObservableValue<>();
    public ObservableValue<String> errorMessage = new ObservableValue<>();

    public static void onKeyAdded(Boolean result) {
        WpLogger.logVerbose(TAG, "A new key added");
    }

    public static void onKeyAddFailed(Throwable e) {
        WpLogger.logVerbose(TAG, "Need to add new key");
    }

    public CardRegistrationViewModel() {
        cardRepository = Repositories.cardRepository();
        navigator = OnboardingStepManager.getInstance();
        accountRepository = Repositories.termsDataSource();
        identityRepository = Repositories.identityRepository();
        bankingRepository = Repositories.bankingRepository();
        lockStatusMessage.setValue("");
        errorMessage.setValue("");
    }

    /**
     * Emits once a second, the first item after one second. The tick count is ignored: each item
     * is the seconds left, recomputed from expiredAt and the clock. The stream completes at the
     * first negative value.
     */
    public Observable<Long> startCountdown() {
        return Observable.interval(1, TimeUnit.SECONDS)
                .map(this::remainingSeconds)
                .takeWhile(CardRegistrationViewModel::isNotExpired);
    }

    /**
     * The boolean passes through unchanged, but true first triggers the key request and navigation
     * in handleBindingResult.
     */
    public Observable<Boolean> confirmDeviceBinding(String code) {
        return cardRepository.verifyDeviceBinding(code).map(this::handleBindingResult).toObservable();
    }

    /**
     * Stores the challenge expiry for the countdown; a successful response always maps to true.
     */
    public Single<Boolean> bindDevice() {
        return cardRepository.requestDeviceBinding().map(this::onDeviceBound);
    }

    public Single<String> getPartnerPhoneNumber() {
        return accountRepository.getPartners(false)
                .map(CardRegistrationViewModel::extractPartnerPhone);
    }

    public Single<Boolean> authorizeIdentification(String code) {
        return identityRepository.requestIdentificationAuthorization(code).map(this::onIdentificationAuthorized);
    }

    /**
     * The shared handler stores personId and expiredAt from the response before the caller
     * receives it.
     */
    public Single<ChangePersonInfoResp> changeContact(String code) {
        return identityRepository.requestContactChange(code)
                .doOnSuccess(changeResponseHandler());
    }

    public Single<String> getPersonMobileNumber() {
        return identityRepository.fetchPerson(false).map(CardRegistrationViewModel::extractMobileNumber);
    }

    public Single<ChangePersonInfoResp> changePerson(Person person) {
        return identityRepository.requestPersonChange(person).doOnSuccess(changeResponseHandler());
    }

    /**
     * Uses personId from the most recent change request, so startChange, changeContact or
     * changePerson should have succeeded first; otherwise personId is null.
     */
    public Single<String> confirmChange(String confirmationCode, String type, String mobileNumber) {
        ConfirmChangeReq request = new ConfirmChangeReq();
        request.otp = confirmationCode;
        request.type = type;
        request.mobileNumber = mobileNumber;

        return identityRepository.submitChangeConfirmation(personId, request);
    }

    public Single<ChangePersonInfoResp> startChange() {
        return identityRepository.requestChange().doOnSuccess(changeResponseHandler());
    }

    public Observable<Boolean> observeIdentification() {
        return identityRepository.observeIdentificationState();
    }

    public Observable3<ApplicationStep> observeStep() {
        return navigator.observeState();
    }

    private Boolean onDeviceBound(DeviceBindResp deviceBindResp) {
        WpLogger.logVerbose(TAG, "deviceBindResp" + deviceBindResp.challenge.expiredAt);
        expiredAt = deviceBindResp.challenge.expiredAt;
        return Boolean.TRUE;
    }

    private Boolean onIdentificationAuthorized(IdentificationAuthorizeRequestResp authResp) {
        expiredAt = authResp.expiredAt;
        return Boolean.TRUE;
    }

    // Seconds left until expiredAt; values just around zero count as zero.
    private Long remainingSeconds(Long aLong) {
        long seconds = (Long.parseLong(String.valueOf(expiredAt)) - System.currentTimeMillis()) / 1000;
        // Division truncates toward zero, so -1999 ms gives -1, which is forced to 0 here. For
        // example, 1500 ms left gives 1, -1500 ms gives 0, and -2000 ms gives -2, which ends
        // startCountdown. The countdown therefore holds at zero for about two seconds.
        return seconds >= 1 || seconds <= -2 ? seconds : Long.valueOf(0);

    }

    /**
     * Zero still counts as live, so a final 00:00 is shown before the stream ends.
     */
    public static boolean isNotExpired(Long aLong) {
        return aLong >= 0;
    }

    /**
     * Treats time as seconds and formats it as minutes and seconds in GMT, so no zone offset is
     * added. For example, 125 gives 02:05; hours are dropped, so 3725 also gives 02:05.
     */
    public String formatRemainingTime(long time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return dateFormat.format(time * 1000);
    }

    public Single<String> changePhoneNumber(String countryCode, String phoneNumber) {
        return identityRepository.submitPhoneNumber(countryCode, phoneNumber);
    }

    public void setStep(ApplicationStep step) {
        navigator.setCurrent(step);
    }

    /**
     * True when an identification id is stored and either the status is SUCCESS or the completed
     * flag is set.
     */
    public final boolean isIdentificationDone() {
        return !TextUtils.isEmpty(SolarisPreferences.getInstance().getIdentificationId())
                && (TextUtils.equals(SolarisPreferences.getInstance().getIdentStatus(), "SUCCESS")
                || SolarisPreferences.getInstance().isIdentificationCompleted());
    }

    /**
     * Adds to the identification check a stored account id and card id, each with status ACTIVE.
     */
    public final boolean isAccountAndCardActive() {
        return !TextUtils.isEmpty(SolarisPreferences.getInstance().getIdentificationId())
                && (TextUtils.equals(SolarisPreferences.getInstance().getIdentStatus(), "SUCCESS")
                || SolarisPreferences.getInstance().isIdentificationCompleted())
                && !TextUtils.isEmpty(SolarisPreferences.getInstance().getAccountId())
                && TextUtils.equals(SolarisPreferences.getInstance().getAccStatus(), "ACTIVE")
                && !TextUtils.isEmpty(SolarisPreferences.getInstance().getCardId())
                && TextUtils.equals(SolarisPreferences.getInstance().getCardStatus(), "ACTIVE");
    }

    /**
     * Returns a consumer bound to this instance, shared by startChange, changeContact and
     * changePerson.
     */
    public final Consumer<ChangePersonInfoResp> changeResponseHandler() {
        return this::saveChangeResponse;
    }

    private void saveChangeResponse(ChangePersonInfoResp s) {
        this.personId = s.id;
        this.expiredAt = s.expiredAt;
    }

    /**
     * Takes the first partner's phone; an empty list makes List.get throw
     * IndexOutOfBoundsException.
     */
    public static String extractPartnerPhone(List<Partners.Partner> responses) {
        return responses.get(0).cs.phone;
    }

    /**
     * A null or empty number both come back as an empty string.
     */
    public static String extractMobileNumber(Person code) {
        return TextUtils.isEmpty(code.mobileNumber) ? "" : code.mobileNumber;
    }

    /**
     * Only logs; nothing is fetched.
     */
    public final void retrieveAllUserInformation() {
        WpLogger.logVerbose(TAG, "retreiveAllUserInformationFromServer");
    }

    @Override
    public void onCleared() {
        // Cancels the refresh, key and account subscriptions before the ViewModel is torn down.
        disposables.dispose();
        super.onCleared();
    }


    public void refreshIdentification() {
        // Runs only when the refresh flag is set. The result is only logged, and failures are
        // logged as warnings.
        if (SolarisPreferences.getInstance().isIdentRefresh()) {
            disposables.add(
                    identityRepository.getIdentification(SolarisPreferences.getInstance().getIdentificationId())
                            .subscribe(CardRegistrationViewModel::onIdentificationUpdated,
                                    throwable -> WpLogger.logWarning(TAG, "Update identification failed " + throwable)));
        }
    }

    public static void onIdentificationUpdated(IdentificationResp identificationResp) {
        WpLogger.logVerbose(TAG, "Update identification");
    }

    /**
     * Success and failure of the key request are only logged; nothing else depends on them.
     */
    public final void requestNewKey() {
        WpLogger.logVerbose(TAG, "request add a new key");
        disposables.add(cardRepository.addKey().subscribe(CardRegistrationViewModel::onKeyAdded, CardRegistrationViewModel::onKeyAddFailed));
    }

    public final void goNextStepAfterDeviceBinding() {
        WpLogger.logVerbose(TAG, "goNextStepAfterDeviceBinding");
        // Checks run in order. An active account and card go to CARD_REG; otherwise, with the
        // identification SDK flag on and identification done, CREATE_ACCOUNT; otherwise
        // START_BANK_VALIDATION. Each branch saves the step in preferences before telling the
        // navigator.
        if (isAccountAndCardActive()) {
            SolarisPreferences.getInstance().setCurrentStep(ApplicationStep.CARD_REG);
            navigator.setCurrent(ApplicationStep.CARD_REG);
        } else if (FeatureFlags.isEnabled("FEATURE_IDENTIFICATION_SDK_ENABLED") && (isIdentificationDone())) {
            SolarisPreferences.getInstance().setCurrentStep(ApplicationStep.CREATE_ACCOUNT);
            navigator.setCurrent(ApplicationStep.CREATE_ACCOUNT);
        } else {
            SolarisPreferences.getInstance().setCurrentStep(ApplicationStep.START_BANK_VALIDATION);
            navigator.setCurrent(ApplicationStep.START_BANK_VALIDATION);
        }
    }

    private Boolean handleBindingResult(Boolean status) {
        // A false status returns with no key request and no navigation.
        if (status) {
            requestNewKey();
            // With a stored account id, routing waits for the account lookup, which may stop at
            // the blocked step. Without one, routing happens at once.
            if (!TextUtils.isEmpty(identityRepository.getStoredAccountId())) {
                disposables.add(identityRepository.fetchAccountInformation(true).subscribe(this::handleAccountInformation));
            } else {
                goNextStepAfterDeviceBinding();
            }
        }
        return status;
    }

    private void handleAccountInformation(AccountInformation accountInformation) {
        // A DEBIT_BLOCK lock status sends the flow to CARD_REG_BLOCKED, saved in preferences and
        // set on the navigator. Any other status routes as usual.
        if ("DEBIT_BLOCK".equals(accountInformation.account.lockStatus)) {
            WpLogger.logDebug(TAG, "account is locked");
            lockStatusMessage.setValue(accountInformation.account.lockStatus);
            SolarisPreferences.getInstance().setCurrentStep(ApplicationStep.CARD_REG_BLOCKED);
            setStep(ApplicationStep.CARD_REG_BLOCKED);
            retrieveAllUserInformation();
        } else {
            goNextStepAfterDeviceBinding();
        }
    }

    /**
     * Returns the first run of six consecutive digits, or an empty string if there is none. For
     * example, "code 1234567" gives 123456, while "12-34-56" gives an empty string.
     */
    public String extractOtp(String message) {
        Pattern p = Pattern.compile("[0-9]{6}");
        Matcher m = p.matcher(message);
        if (m.find()) {
            return m.group();
        }
        return "";
    }
}
