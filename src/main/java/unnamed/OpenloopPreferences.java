/*
 * Singleton that reads and writes openloop and transit settings in two stores from
 * EncryptedPrefsProvider. The check_transit_card id goes to the secure store and every other key
 * to the plain store. Each getter returns a fixed default when its key is absent: false, 0 or
 * null. The NFC status, default app and DB-init accessors also log each value they read or write.
 */
package unnamed;

import android.content.Context;

import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

public class OpenloopPreferences extends PropertyStore {

    /**
     * Created on first use by getInstance.
     */
    public static OpenloopPreferences instance = null;
    public PrefCompat secureDb;
    public PrefCompat plainDb;

    /**
     * Both stores are fetched once with the application context from MediatorHolder, so that
     * context must exist before the first getInstance call.
     */
    public OpenloopPreferences() {
        secureDb = this.getSecureDb(MediatorHolder.getApplicationContext());
        plainDb = this.getPlainDb(MediatorHolder.getApplicationContext());
    }

    public static OpenloopPreferences getInstance() {
        // Later calls return the same object and reuse the stores fetched when it was built.
        if (instance == null) {
            instance = new OpenloopPreferences();
        }
        return instance;
    }


    @Override
    public String getPreferenceFile() {
        return null;
    }

    @Override
    public String getPlainPreferenceFile() {
        return null;
    }

    @Override
    public String getSecurePreferenceFile() {
        return null;
    }

    @Override
    public String getSeed() {
        return null;
    }

    public final PrefCompat getSecureDb(Context context) {
        // Secure store; in this class only the checked transit card id lives here.
        return EncryptedPrefsProvider.getInstance(context).getOpenloopSecure();
    }

    public final PrefCompat getPlainDb(Context context) {
        return EncryptedPrefsProvider.getInstance(context).getOpenloopPlain();
    }

    public boolean isTransitFeaturePolicyUpdated() {
        return plainDb.getBoolean("boolean_transit_feature_policy_updated", false);
    }

    public void setTransitFeaturePolicyUpdated(boolean isUpdated) {
        plainDb.putBoolean("boolean_transit_feature_policy_updated", isUpdated);
    }

    public boolean isGetCardListCommandCalled() {
        return plainDb.getBoolean("boolean_get_card_list_command_called", false);
    }

    public void setGetCardListCommandCalled(boolean isUpdated) {
        plainDb.putBoolean("boolean_get_card_list_command_called", isUpdated);
    }

    /**
     * Null when no card id has been stored.
     */
    public String getCheckTransitCard() {
        return secureDb.getString("check_transit_card", null);
    }

    public void setCheckTransitCard(String cardId) {
        secureDb.putString("check_transit_card", cardId);
    }

    /**
     * 0 when unset; callers decide what other values mean.
     */
    public int getCheckTransitEnabled() {
        return plainDb.getInt("check_transit_enabled", 0);
    }

    public void setCheckTransitEnabled(int value) {
        plainDb.putInt("check_transit_enabled", value);
    }

    /**
     * 0 when unset; each read is logged at verbose level.
     */
    public int getWatchNfcStatus() {
        int status = plainDb.getInt("watch_nfc_status", 0);
        WpLogger.logVerbose("OpenloopPref", "getWatchNfcStatus - value : " + status);
        return status;
    }

    public void setWatchNfcStatus(int status) {
        WpLogger.logVerbose("OpenloopPref", "setWatchNfcStatus - value :" + status);
        plainDb.putInt("watch_nfc_status", status);
    }

    public int getSamsungPayDefaultApp() {
        int defaultApp = plainDb.getInt("default_app", 0);
        WpLogger.logVerbose("OpenloopPref", "getSamsungPayDefaultApp - value : " + defaultApp);
        return defaultApp;
    }

    public void setSamsungPayDefaultApp(int value) {
        WpLogger.logVerbose("OpenloopPref", "setSamsungPayDefaultApp - value : " + value);
        plainDb.putInt("default_app", value);
    }

    /**
     * Defaults to false, so the init counts as not done until true is stored.
     */
    public boolean isGlobalTransitDbInitDone() {
        boolean isDone = plainDb.getBoolean("is_done_db_init", false);
        WpLogger.logVerbose("OpenloopPref", "getIsGlobalTransitDbInitForBlocklistDone - value : " + isDone);
        return isDone;
    }

    public void setGlobalTransitDbInitDone(boolean value) {
        WpLogger.logVerbose("OpenloopPref", "setIsGlobalTransitDbInitForBlocklistDone - value : " + value);
        plainDb.putBoolean("is_done_db_init", value);
    }
}
