package unnamed;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.samsung.android.samsungpay.gear.solaris.model.Balance;
import com.samsung.android.samsungpay.gear.solaris.model.SolarisPushData;

/**
 * The balance of the Solaris account. The last balance the bank sent is kept, so every screen and
 * the watch see the same value, and each new fetch or balance push reaches all of them.
 */
public class BalanceDataRepository implements BalanceRepository {
    public static final String TAG = "BalanceDataRepository";

    private static final String ACCOUNT_NOT_EXIST_ERROR_KEY = "ACCOUNT_ID_NOT_EXIST";

    public final BehaviorSubject<Balance> balanceCache = BehaviorSubject.create();

    /**
     * The kept balance and every later one. With nothing kept yet, the balance is fetched first,
     * and a failed fetch ends the stream with its error.
     */
    @Override
    public Observable3<Balance> getBalanceSource() {
        if (balanceCache.getValue() != null) {
            return balanceCache;
        }
        return fetchBalance().flatMap(balance -> balanceCache);
    }

    /**
     * True once a balance with an available amount could be loaded; false on any failure.
     */
    @Override
    public Single<Boolean> isBalanceAvailable() {
        return AbstractSingle.fromObservable(getBalanceSource().take(1L))
                .map(balance -> balance.availableBalance != null)
                .onErrorReturnItem(Boolean.FALSE);
    }

    /**
     * Loads the balance of the stored account from the bank and keeps it.
     */
    @Override
    public Observable3<Balance> fetchBalance() {
        SolarisPreferences preferences = SolarisPreferences.getInstance();
        String personId = preferences.getPersonId();
        String accountId = preferences.getAccountId();
        if (TextUtils.isEmpty(personId) || TextUtils.isEmpty(accountId)) {
            return Observable2.error(new ApiErrorException(0, ACCOUNT_NOT_EXIST_ERROR_KEY));
        }
        return SolarisClient.getInstance().checkPairFor(personId, accountId)
                .flatMap(this::parseBalance)
                .toObservable();
    }

    /**
     * Fetches the balance again; true when it was loaded, false when the fetch failed.
     */
    @Override
    public Single<Boolean> refreshBalance() {
        return AbstractSingle.fromObservable(fetchBalance())
                .map(balance -> Boolean.TRUE)
                .doOnError(th -> WpLogger.logDebug(TAG, "refreshBalance failed : " + th.getMessage()))
                .onErrorReturnItem(Boolean.FALSE);
    }

    /**
     * A balance push: the credit line applications hear of it, and the balance is loaded again.
     */
    @Override
    public void handlePush(SolarisPushData pushData) {
        WpLogger.logVerbose(TAG, "handlePush : " + pushData);
        Repositories.getApplicationRepository().onPushReceived(pushData);
        refreshBalance().subscribeOn(SchedulerProvider.io())
                .subscribe(loaded -> WpLogger.logVerbose(TAG, "balance refreshed : " + loaded));
    }

    /**
     * Keeps the balance and the credit line status it carries. A newer merchant category version
     * than the stored one has the category data fetched again.
     */
    public Single<Balance> parseBalance(String response) {
        Balance balance;
        try {
            balance = new Gson().fromJson(response, Balance.class);
        } catch (JsonSyntaxException e) {
            WpLogger.logWarningWithThrowable(TAG, "balance syntax error ", e);
            return AbstractSingle.error(new ApiErrorException());
        }
        if (balance == null) {
            return AbstractSingle.error(new ApiErrorException());
        }
        SolarisPreferences preferences = SolarisPreferences.getInstance();
        if (!TextUtils.isEmpty(balance.creditLineStatus)) {
            preferences.setCreditlineStatus(balance.creditLineStatus);
        }
        if (balance.mccVersion > preferences.getMccVersion()) {
            Repositories.toggleSource().requestMccData();
        }
        balanceCache.onNext(balance);
        return AbstractSingle.just(balance);
    }
}
