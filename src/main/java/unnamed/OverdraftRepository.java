package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.solaris.model.AccountInformation;
import com.samsung.android.samsungpay.gear.solaris.model.Application;
import com.samsung.android.samsungpay.gear.solaris.model.OverdraftCreditLineApplicationResp;

/**
 * The overdraft calls of the SEPA screens. The applications go through the overdraft and credit
 * line data source; the overdraft application of each answer is also stored on the device. The
 * mandate reference is a new request id (at most 35 characters, as a SEPA mandate reference), and
 * the account number is the IBAN of the Solaris account.
 */
public class OverdraftRepository implements OverdraftApi {
    public static final String TAG = "OverdraftRepository";

    private static final String PREFS_NAME = "solaris_overdraft";
    private static final String KEY_OVERDRAFT_APPLICATION = "overdraft_application";

    public final OverdraftCreditLineDataSource applications;
    public final ISolarisRepository repository;

    public OverdraftRepository(OverdraftCreditLineDataSource applications, ISolarisRepository repository) {
        this.applications = applications;
        this.repository = repository;
    }

    @Override
    public Single<String> requestMandateNumber() {
        return applications.createRequestId();
    }

    /**
     * The IBAN of the account, from the stored account information when it is fresh.
     */
    @Override
    public Single<String> getAccountNumber() {
        return AbstractSingle.fromObservable(repository.getAccountInformation(false).take(1L))
                .map(OverdraftRepository::getIban);
    }

    /**
     * The applications are made for the person's current identification.
     */
    @Override
    public Single<OverdraftCreditLineApplicationResp> requestCreditLine(String personId, String accountId) {
        WpLogger.logVerbose(TAG, "requestCreditLine");
        String identificationId = SolarisPreferences.getInstance().getIdentificationId();
        return applications.queryApplication(personId, identificationId)
                .doOnSuccess(this::storeApplication);
    }

    @Override
    public Single<Boolean> requestOverdraftMandate(String personId, String identificationId, String accountId) {
        return applications.sendRequest(personId, identificationId, accountId);
    }

    @Override
    public Application getCurrentApplication() {
        return applications.getOverdraftApplication();
    }

    /**
     * Null when nothing is stored or the stored text can't be read.
     */
    @Override
    public Application loadCachedApplication() {
        SharedPreferences preferences = getPreferences();
        String json = preferences == null ? null : preferences.getString(KEY_OVERDRAFT_APPLICATION, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, Application.class);
        } catch (JsonSyntaxException e) {
            WpLogger.logWarningWithThrowable(TAG, "stored application syntax error ", e);
            return null;
        }
    }

    @Override
    public Single<OverdraftCreditLineApplicationResp> fetchApplication(String personId) {
        return applications.fetchApplicationById(personId)
                .doOnSuccess(this::storeApplication);
    }

    public static String getIban(AccountInformation accountInformation) {
        return accountInformation.account.iban;
    }

    /**
     * An answer without an overdraft application keeps what was stored.
     */
    public void storeApplication(OverdraftCreditLineApplicationResp response) {
        SharedPreferences preferences = getPreferences();
        if (response == null || response.overdraftApplication == null || preferences == null) {
            return;
        }
        preferences.edit()
                .putString(KEY_OVERDRAFT_APPLICATION, new Gson().toJson(response.overdraftApplication))
                .apply();
    }

    public static SharedPreferences getPreferences() {
        Context context = MediatorHolder.getApplicationContext();
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
