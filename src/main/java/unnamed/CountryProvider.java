package unnamed;

import java.io.IOException;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;
import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector.Country;
import com.samsung.android.samsungpay.gear.common.util.ServiceUtil;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.preference.SavedGearInfo;

/**
 * Tells the country of the connected watch, from the region code it reported, or else from its
 * sales code, as stored in the gear preferences.
 */
public class CountryProvider {

    public static final String TAG = "CountryProvider";

    public CountryProvider() {
    }

    /**
     * The watch's country as an upper-case ISO alpha-2 code, or "" when the watch reported
     * neither a region code nor a known sales code.
     */
    public String getGearIso() {
        SavedGearInfo gearInfo = GearPreferences.getInstance().getGearInfo();
        String iso = gearInfo != null ? gearInfo.countryCode : "";
        if (TextUtils.isEmpty(iso)) {
            String salesCode = GearPreferences.getInstance().getSalesCode();
            if (!TextUtils.isEmpty(salesCode)) {
                Context context = MediatorHolder.getApplicationContext();
                try {
                    Country country = ServiceUtil.getCountryByCode(context, salesCode);
                    if (country != null && country != Country.UNKNOWN) {
                        iso = country.name();
                    }
                } catch (IOException e) {
                    WpLogger.logDebug(TAG, e.toString());
                }
            }
        }
        return iso == null ? "" : iso.toUpperCase();
    }

    /**
     * Answers with the watch's country; fails when it is not known yet (no watch information).
     */
    public void getGearCountry(ResultCallback<Country> callback) {
        String iso = getGearIso();
        if (TextUtils.isEmpty(iso)) {
            WpLogger.logDebug(TAG, "getGearCountry - gear country is unknown");
            callback.onFail("gear country is unknown");
            return;
        }
        try {
            callback.onSuccess(Country.valueOf(iso));
        } catch (IllegalArgumentException e) {
            WpLogger.logDebug(TAG, "getGearCountry - unknown iso: " + iso);
            callback.onFail("unknown gear iso " + iso);
        }
    }

    /**
     * True when the watch is a Korean model with Korea as its country.
     */
    public boolean isKrCountry() {
        return CountryISOSelector.checkKrGear(MediatorHolder.getApplicationContext()) == CountryISOSelector.Result.TRUE;
    }
}
