/*
 * Builds a cached JSON description of each visible card's network, issuer and card type, and
 * returns the cache as a string.
 */
package com.samsung.android.samsungpay.gear.database.manager.spaycard.opcmd

import com.samsung.android.samsungpay.gear.database.manager.spaycard.ISpayCardOpCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardVariableHolder
import org.json.JSONException
import org.json.JSONObject
import unnamed.LogUtil

class GetNetworkIssuerCommand : ISpayCardOpCommand {
    override fun handleCommand(holder: SpayCardVariableHolder, objs: Array<Any>?): Any? {
        LogUtil.logInfo(TAG, "GetNetworkIssuerCommand")

        // With no cards the result is an empty string, not a serialized empty cache.
        if (holder.cardInfoList.isEmpty()) {
            LogUtil.logAsVerbose(TAG, "getCardNetworkIssuerForApiHeader : List is empty")
            return ""
        }

        // The cache is filled only while it is empty, so later calls return the same entries until
        // ReSyncRawDataCommand clears it; each card adds one object with keys cdn, issuer and cdt.
        if (holder.cardNetworkIssuer.isEmpty()) {
            // This loop runs without taking the holder.objects lock.
            for (vo in holder.cardInfoList) {
                try {
                    val info = JSONObject()
                    info.put("cdn", vo.cardNetwork)
                    info.put("issuer", vo.issuerName)
                    info.put("cdt", vo.cardType)
                    holder.cardNetworkIssuer.add(info)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
        LogUtil.logAsVerbose(TAG, "getCardNetworkIssuerForApiHeader : " + holder.cardNetworkIssuer)
        return holder.cardNetworkIssuer.toString()
    }

    companion object {
        private val TAG = "GetNetworkIssuerCommand"
    }
}
