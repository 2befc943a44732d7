package unnamed;

import com.samsung.android.samsungpay.gear.solaris.model.Application;
import com.samsung.android.samsungpay.gear.solaris.model.OverdraftCreditLineApplicationResp;

/**
 * The bank's calls for the overdraft and the credit line: their applications, the SEPA mandate
 * for them and the account number the mandate names.
 */
public interface OverdraftApi {

    /**
     * A new mandate reference number.
     */
    Single<String> requestMandateNumber();

    Single<String> getAccountNumber();

    /**
     * Applies for the overdraft and the credit line of the person's account.
     */
    Single<OverdraftCreditLineApplicationResp> requestCreditLine(String personId, String accountId);

    /**
     * Creates the SEPA mandate for the overdraft; true once the bank accepted it.
     */
    Single<Boolean> requestOverdraftMandate(String personId, String identificationId, String accountId);

    /**
     * The overdraft application as last loaded; null when none was loaded.
     */
    Application getCurrentApplication();

    /**
     * The overdraft application stored on the device; null when none is stored.
     */
    Application loadCachedApplication();

    /**
     * Loads the person's current overdraft and credit line applications.
     */
    Single<OverdraftCreditLineApplicationResp> fetchApplication(String personId);
}
