package unnamed;

import com.samsung.android.samsungpay.gear.solaris.model.AccountInformation;
import com.samsung.android.samsungpay.gear.solaris.model.Amount;
import com.samsung.android.samsungpay.gear.solaris.model.Person;
import com.samsung.android.samsungpay.gear.solaris.model.SolarisPushData;

/**
 * The bank account as the account screens see it: its information, its holder and payouts from
 * it. Each call goes to the banking repository.
 */
public class AccountRepository {
    public static final String TAG = "AccountRepository";

    public final ISolarisRepository repository;

    public AccountRepository() {
        this(Repositories.getSolarisRepository());
    }

    public AccountRepository(ISolarisRepository repository) {
        this.repository = repository;
    }

    /**
     * Pays the amount out of the account; the result is the payout id.
     */
    public AbstractSingle<String> pay(Amount amount) {
        return repository.createPayout(amount);
    }

    /**
     * The stored account information, or a fresh one when forceReload is set or the stored one is
     * stale.
     */
    public Observable3<AccountInformation> fetchAccountInformation(boolean forceReload) {
        return repository.getAccountInformation(forceReload);
    }

    public AbstractSingle<Person> fetchPerson(boolean refresh) {
        return repository.getPerson(refresh);
    }

    /**
     * The account information once, as a Single: the stored one, or a fresh one when forceReload
     * is set or the stored one is stale.
     */
    public AbstractSingle<AccountInformation> getAccountInformation(boolean forceReload) {
        return AbstractSingle.fromObservable(repository.getAccountInformation(forceReload).take(1L));
    }

    /**
     * A push about the identification or the account. The screens waiting for pushes get it; an
     * identification push also reaches those waiting for the identification to complete, and when
     * the account was marked for refresh its information is loaded again.
     */
    public void handlePush(SolarisPushData pushData) {
        if ("01".equals(pushData.pushOptionType)) {
            repository.pushAuthorization(pushData);
        }
        repository.pushSolarisData(pushData);
        if (SolarisPreferences.getInstance().isAccRefresh()) {
            getAccountInformation(true).subscribe(
                    accountInformation -> WpLogger.logVerbose(TAG, "account reloaded"),
                    th -> WpLogger.logDebug(TAG, "account reload failed : " + th.getMessage()));
        }
    }

    /**
     * A push with the result of a person change: the screens waiting for pushes get it, and the
     * person is read again from the bank when next asked (its refresh flag is already set).
     */
    public void handleResultPush(SolarisPushData pushData) {
        repository.pushSolarisData(pushData);
    }

    /**
     * Called once the account is known not to be debit-blocked; goes on with the account holder.
     */
    public AbstractSingle<Person> fetchAccountLockStatus(boolean refresh) {
        return repository.getPerson(refresh);
    }
}
