package unnamed;

import android.text.TextUtils;

/**
 * The block status of the German (Solaris) account, such as DEBIT_BLOCK or NO_BLOCK, as the bank's
 * pushes report it. The card status and the repayment checks read it from SolarisPreferences.
 */
public class AccountStatusManager {
    public static final String TAG = "AccountStatusManager";

    private static AccountStatusManager instance;

    public static synchronized AccountStatusManager getInstance() {
        if (instance == null) {
            instance = new AccountStatusManager();
        }
        return instance;
    }

    /**
     * Stores the status; a changed status also marks the account information for a reload, so
     * the account screens show the new state.
     */
    public void setDEAccountStatus(String status) {
        SolarisPreferences preferences = SolarisPreferences.getInstance();
        if (!TextUtils.equals(status, preferences.getAccLockStatus())) {
            WpLogger.logVerbose(TAG, "account status changed : " + status);
            preferences.setAccRefresh(true);
        }
        preferences.setAccLockStatus(status);
    }
}
