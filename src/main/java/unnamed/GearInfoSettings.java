package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

/**
 * The watch information chosen by hand on the help screen's "change watch info" page: the
 * country (iso), sales code and network codes of another watch, the server to use and whether the
 * account must sign in again. The values go to the store CountryCodeProvider reads, so the app
 * uses them after its reset; the selected country and default server are the values a reset
 * keeps.
 */
public class GearInfoSettings {
    private static final String PREF_NAME = "country_code_provider";
    private static final String KEY_CSC = "csc";
    private static final String KEY_MCC = "mcc";
    private static final String KEY_MNC = "mnc";
    private static final String KEY_ISO = "iso";
    private static final String KEY_RELOGIN_PENDING = "relogin_pending";

    private static GearInfoSettings instance;

    public static synchronized GearInfoSettings getInstance() {
        if (instance == null) {
            instance = new GearInfoSettings();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return MediatorHolder.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private void put(String key, String value) {
        prefs().edit().putString(key, value == null ? "" : value).apply();
    }

    /**
     * True once watch information was changed here (network codes or watch data set).
     */
    public boolean isGearInfoChanged() {
        CountryCodeProvider provider = CountryCodeProvider.getInstance();
        return provider.isChanged() || provider.isGearInfoChanged();
    }

    public void setIso(String iso) {
        put(KEY_ISO, iso);
        CountryCodeProvider.getInstance().setSelectedCountry(iso);
    }

    public void setCsc(String csc) {
        put(KEY_CSC, csc);
    }

    public void setMcc(String mcc) {
        put(KEY_MCC, mcc);
    }

    public void setMnc(String mnc) {
        put(KEY_MNC, mnc);
    }

    /**
     * "PRD" or "STG": the server the app connects to after the reset.
     */
    public void setDefaultServer(String serverType) {
        CountryCodeProvider.getInstance().setDefaultServer(serverType);
        CountryCodeProvider.getInstance().setServerFlag(true);
    }

    /**
     * Whether the Samsung account must sign in again after the reset.
     */
    public void setReloginPending(boolean reloginPending) {
        prefs().edit().putBoolean(KEY_RELOGIN_PENDING, reloginPending).apply();
    }
}
