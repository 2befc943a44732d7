/*
 * Finds the first entry in holder.cardInfoRawList whose enrollmentId matches the single String
 * argument. It returns null for malformed arguments, a non-String id or no match.
 */
package com.samsung.android.samsungpay.gear.database.manager.spaycard.opcmd

import com.samsung.android.samsungpay.gear.database.manager.spaycard.ISpayCardOpCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardVariableHolder
import unnamed.Logger2
import unnamed.StringUtils2

class GetCardInfoRawListCommand : ISpayCardOpCommand {
    override fun handleCommand(holder: SpayCardVariableHolder, objects: Array<Any?>?): Any? {
        Logger2.logInfo(TAG, "GetCardInfoRawListCommand")

        if (objects == null || objects.size != 1) {
            Logger2.logDebug(TAG, "wrong argument")
            return null
        }
        val cardId = objects[0] as? String? ?: return null

        synchronized(holder.objects) {
            // Searches the raw list rather than cardInfoList, compares with
            // StringUtils2.equalString and holds the holder.objects lock during the scan.
            return holder.cardInfoRawList.firstOrNull { StringUtils2.equalString(it.enrollmentId, cardId) }
        }
    }

    companion object {
        private const val TAG = "GetCardInfoRawListCommand"
    }
}
