/*
 * Static helpers that act on messages from the wearable. setActiveCard sends one analytics report
 * each time the stored tpk version string changes. importFeatureList turns the feature ids in a
 * message's data object into the list handed to FeatureFlags.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.adapter.card;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import java.util.ArrayList;

import unnamed.AnalyticsTracker;
import unnamed.FeatureFlags;
import unnamed.GearPreferences;
import unnamed.GearState;
import unnamed.MessageKeys;
import unnamed.PsonArray;
import unnamed.SafeJsonObject;
import unnamed.SamiAnalyticInfo;
import unnamed.WpLogger;

public class WearableFunctions {
    public static final String TAG = "WearableFunctions";

    /**
     * tpkVersion must be non-null. It is compared with the stored value ignoring case, so a change
     * of letter case alone sends nothing.
     */
    public static void setActiveCard(String tpkVersion) {

        // If it differs from the stored tpkVersion, send analytics and remember the new value.
        if (!tpkVersion.equalsIgnoreCase(GearPreferences.getInstance().getGearTpkVersion())) {
            SamiAnalyticInfo samiAnalyticInfo;
            Context context = MediatorHolder.getApplicationContext();
            samiAnalyticInfo = new SamiAnalyticInfo(context);
            samiAnalyticInfo.setVersion(GearState.getGearVersion());
            samiAnalyticInfo.setModel(Build.MODEL);
            samiAnalyticInfo.prepare();
            AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance(context);
            // getInstance may return null; the report is then dropped, but the version is still
            // stored below.
            if (analyticsTracker != null) {
                analyticsTracker.send(samiAnalyticInfo);
            }

            // The version is stored after the send attempt, so a later call with the same version
            // sends nothing, even if this send was skipped.
            GearPreferences.getInstance().setGearTpkVersion(tpkVersion);
        }
    }

    public static void importFeatureList(SafeJsonObject json) {

        ArrayList<String> featureList = new ArrayList<>();

        SafeJsonObject data = json.getJsonObject(MessageKeys.MSG_DATA);
        // count defaults to 0 when absent, and 0 means no feature list: the array is not read and
        // FeatureFlags is left unchanged.
        int count = data.getInt("count", 0);
        if (count != 0) {
            PsonArray features = data.getJsonArray("features");
            int length = features.length();
            // A mismatch is only logged; the loop uses the array's real length, so count 3 with 2
            // entries reads 2 ids.
            if (count != length) {
                WpLogger.logDebug(TAG, "mismatch between count(" + count + ") and array length(" + length + ") for import card");
            }

            for (int index = 0; index < length; index++) {
                String featureId = features.getString(index);
                // Null or empty entries are skipped, so ["a", "", "b"] yields [a, b].
                if (!TextUtils.isEmpty(featureId)) {
                    featureList.add(featureId);
                }
            }

            FeatureFlags.setFeatureList(featureList);
        } else {
            WpLogger.logInfo(TAG, "doesn't have feature list");
        }
    }
}
