package unnamed;

import android.accounts.AccountManager;
import android.content.Context;

/**
 * Whether the watch has an account to sign in with.
 */
public class AccountChecker {
    private static final AccountChecker sInstance = new AccountChecker();

    public static AccountChecker getInstance() {
        return sInstance;
    }

    public boolean isAccountReady() {
        Context context = AppContextHolder.getContext();
        return context != null && AccountManager.get(context).getAccounts().length > 0;
    }
}
