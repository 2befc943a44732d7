package com.samsung.android.samsungpay.gear.common.apppolicy;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

/**
 * The card network policies the app received with its app policy, kept per network in the
 * "card_network_policy" preferences: for now the VCAT (temporary transaction) verification mode of
 * each network ("01" or "02").
 */
public final class CardNetworkPolicyUpdater {
    private static final String PREF_NAME = "card_network_policy";
    private static final String KEY_VCAT_MODE = "vcat_mode_";

    private CardNetworkPolicyUpdater() {
    }

    /**
     * The VCAT mode stored for the network (lower-case brand, e.g. "visa"), or null when the policy
     * names none.
     */
    public static String getVcatMode(String network) {
        if (network == null) {
            return null;
        }
        Context context = MediatorHolder.getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getString(KEY_VCAT_MODE + network, null);
    }
}
