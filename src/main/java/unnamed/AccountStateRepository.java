package unnamed;

import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.solaris.model.AccountInformation;

/**
 * Whether the Solaris service can be used: a person and an account are known, and the account is
 * neither closed nor inactive. The lock screen runs the same check once the user confirmed the
 * password.
 */
public class AccountStateRepository implements CheckRepository {
    public static final String TAG = "AccountStateRepository";

    public final ISolarisRepository repository;

    public AccountStateRepository(ISolarisRepository repository) {
        this.repository = repository;
    }

    /**
     * The state of the stored account information, loaded again when it is stale.
     */
    public Observable3<Boolean> observeEnabled() {
        if (!hasAccount()) {
            return Observable2.just(Boolean.FALSE);
        }
        return repository.getAccountInformation(false).map(AccountStateRepository::isUsable);
    }

    /**
     * The account state once; when it can't be loaded, the state last stored on the device counts.
     */
    @Override
    public Single<Boolean> check() {
        return AbstractSingle.fromObservable(observeEnabled().take(1L))
                .doOnError(th -> WpLogger.logDebug(TAG, "check failed : " + th.getMessage()))
                .onErrorReturn(th -> hasAccount() && !SolarisPreferences.getInstance().isAccountClosed());
    }

    public static boolean hasAccount() {
        SolarisPreferences preferences = SolarisPreferences.getInstance();
        return !TextUtils.isEmpty(preferences.getPersonId()) && !TextUtils.isEmpty(preferences.getAccountId());
    }

    public static Boolean isUsable(AccountInformation accountInformation) {
        if (accountInformation == null || accountInformation.account == null) {
            return Boolean.FALSE;
        }
        String status = accountInformation.account.status;
        return !SolarisPreferences.getInstance().isAccountClosed()
                && !"INACTIVE".equals(status) && !"CLOSED".equals(status);
    }
}
