/*
 * Finds the first cached raw card whose tokenId equals the single String argument, using
 * StringUtils2.equalString. It returns null for malformed arguments, a non-String token or no
 * match. Before searching, it logs every cached entry with masked token and enrollment ids.
 */
package com.samsung.android.samsungpay.gear.database.manager.spaycard.opcmd

import com.samsung.android.samsungpay.gear.database.manager.spaycard.ISpayCardOpCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardVariableHolder
import unnamed.Logger2
import unnamed.StringUtils2

class GetCardInfoByTokenIdCommand : ISpayCardOpCommand {

    override fun handleCommand(holder: SpayCardVariableHolder, objects: Array<Any?>?): Any? {
        Logger2.logInfo(TAG, "GetCardInfoByTokenIdCommand")
        if (objects == null || objects.size != 1) {
            Logger2.logDebug(TAG, "wrong argument")
            return null
        }
        val tokenId = objects[0] as? String? ?: return null

        Logger2.logVerbose(TAG, "tokenId : " + Logger2.nonEmptyOrBlank(tokenId, 2))
        // This logging loop runs before the lock below is taken.
        for (vo in holder.cardInfoRawList) {
            Logger2.logVerbose(TAG, "tokenId : " + Logger2.nonEmptyOrBlank(vo.tokenId, 2) + ", "
                    + "enrollmentId : " + Logger2.nonEmptyOrBlank(vo.enrollmentId, 2) + ", "
                    + " LastFour : " + vo.lastFour + ", " + "cardBrand : " + vo.cardBrand)
        }
        // The search holds the holder.objects lock, the same lock used when the cache is cleared.
        synchronized(holder.objects) {
            return holder.cardInfoRawList.firstOrNull { StringUtils2.equalString(it.tokenId, tokenId) }
        }
    }

    companion object {
        private const val TAG = "GetCardInfoByTokenIdCommand"
    }
}
