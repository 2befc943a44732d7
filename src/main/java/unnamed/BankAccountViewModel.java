/*
 * Drives a reference-bank-account step of an identification flow. It fills an iframe URL template
 * from a token, fetches and caches an account number, and classifies the account as a status from
 * 0 to 3. It also registers a reference IBAN with the account number and mandate number. The
 * accountNumber field is shared: observeAccountNumber fills it, requestValidation sends it, and
 * resetOnError clears it. A validationStarted flag set by startBankValidation makes
 * observeAccountStatus skip its query.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.solaris.model.AccountInformation.Account;
import com.samsung.android.samsungpay.gear.solaris.model.AccountInformation;
import com.samsung.android.samsungpay.gear.solaris.model.SolarisPushData;

public class BankAccountViewModel extends IdentificationViewModel {
    public static final String TAG = "zx";
    public boolean validationStarted;
    public String accountNumber;

    @Override
    public Single<String> getIframeUrl() {
        return mandateStore.getMandateTemplate()
                .map(this::replaceOriginPlaceholders);
    }

    /**
     * The origin is the token's scheme plus "://" plus its authority, which keeps any port.
     * String.replace substitutes every occurrence of each placeholder.
     */
    private String replaceOriginPlaceholders(String inputUrl) {
        String myIframe = flowController.getToken();
        Uri uri = Uri.parse(myIframe);
        String origin = uri.getScheme() + "://" + uri.getAuthority();
        return inputUrl
                .replace("{MY_IFRAME}", myIframe)
                .replace("{ORIGIN}", origin);
    }

    @Override
    public void onUnexpectedPush(SolarisPushData data) {
        Logger2.logVerbose(TAG, "Go Sdd mandate");
        setCurrentStep(ApplicationStep.SNAPSHOT);
    }

    public AbstractSingle<String> observeAccountNumber() {
        // A null or empty value triggers a fetch, and doAfterSuccess caches the result so later
        // calls skip the API. A failed fetch leaves it empty, so the next call fetches again.
        if (TextUtils.isEmpty(accountNumber)) {
            return overdraftApi.getAccountNumber()
                    .doAfterSuccess(this::setAccountNumber);
        } else {
            return AbstractSingle.just(accountNumber);
        }
    }

    private void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public AbstractSingle<Integer> observeAccountStatus() {
        // Once startBankValidation(true) has run, the status is reported as 0 without calling the
        // API.
        if (validationStarted) {
            return AbstractSingle.just(0);
        }

        return AbstractSingle.fromObservable(identificationApi.getAccountInformation(false))
                .map(this::resolveAccountStatus);
    }

    /**
     * Bit 0 means a nonzero limit and bit 1 means an installment, for example a nonzero limit with
     * a credit line gives 3, and a zero limit without one gives 0.
     */
    private Integer resolveAccountStatus(AccountInformation entries) {
        boolean installment = hasInstallment(entries);
        boolean zeroLimit = isLimitZero(entries.account);

        if (zeroLimit) {
            return installment ? 2 : 0;
        } else {
            return installment ? 3 : 1;
        }
    }

    public final boolean isLimitZero(Account account) {
        // Requires account and account.limit to be non-null, otherwise this throws
        // NullPointerException.
        return account.limit.value == 0;
    }

    public final boolean hasInstallment(AccountInformation entries) {
        // A credit line counts only if it exists and has a non-empty id.
        boolean result = entries.creditLine != null && !TextUtils.isEmpty(entries.creditLine.id);
        Logger2.logVerbose(TAG, " isInstallmentExisted : " + result);
        return result;
    }

    public void startBankValidation(boolean fromPersonData) {
        notificationsEnabled = false;
        flowController.setCurrent(ApplicationStep.START_BANK_VALIDATION);
        validationStarted = fromPersonData;
    }

    public AbstractSingle<Boolean> validateAccount() {
        return getReferenceIban()
                .flatMap(this::requestValidation);
    }

    /**
     * On failure both cached numbers are cleared, so observeAccountNumber fetches again. On
     * success the flow controller state is cleared.
     */
    private SingleSource requestValidation(String iban) {
        return identificationApi.registerReferenceAccount(iban, overdraftMandateNumber, accountNumber)
                .doOnError(this::resetOnError)
                .doAfterSuccess(this::onValidationComplete);
    }

    private void onValidationComplete(Boolean aBoolean) {
        flowController.clear();
    }

    private void resetOnError(Throwable throwable) {
        // A chained assignment sets both fields to null.
        accountNumber = overdraftMandateNumber = null;
    }

    public static Boolean isReferenceAccountPending(AccountInformation accountInformation) {
        // Calling equals on the constant handles a null status, and a missing reference account
        // counts as not pending.
        if ((accountInformation.referenceAccount != null) && "PENDING".equals(accountInformation.referenceAccount.status)) {
            return true;
        } else {
            return false;
        }
    }

    public AbstractSingle<Boolean> observeReferenceAccountPending() {
        return AbstractSingle.fromObservable(identificationApi.getAccountInformation(true).map(BankAccountViewModel::isReferenceAccountPending));
    }
}
