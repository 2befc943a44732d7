/*
 * Builds the JSON feature set that reports auto-select, transit card and access card support, plus
 * balance reminder settings. If any put fails, the JSON exception is printed and the method
 * returns null instead of a partial object.
 */
package com.samsung.android.samsungpay.gear.china.impl

import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitFeature
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import unnamed.DeviceSupportUtils
import unnamed.FeatureSetProvider

internal class CNCommonInterfaceImpl : FeatureSetProvider {

    override fun getFeatureSet(): JSONObject? {
        return try {
            JSONObject().apply {
                put("auto_select", DeviceSupportUtils.isAutoSelectEnabled())
                put("support_transit_card", DeviceSupportUtils.isTransitCardSupported())
                put("support_access_card", DeviceSupportUtils.isAccessCardSupported())
                put("balance_reminder", JSONArray().apply {
                    // Every ETransitFeature value is tried, but only those whose instanceId
                    // supports a balance reminder are added, each as an aid and enable pair. With
                    // no supported features, the array is empty.
                    for (feature in ETransitFeature.values()) {
                        if (DeviceSupportUtils.isBalanceReminderSupported(feature.instanceId)) {
                            put(JSONObject().apply {
                                put("aid", feature.instanceId)
                                put("enable", DeviceSupportUtils.isBalanceReminderEnabled(feature.instanceId))
                            })
                        }
                    }
                })
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        }
    }

}
