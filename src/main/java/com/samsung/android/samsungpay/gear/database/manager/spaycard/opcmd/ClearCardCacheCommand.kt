/*
 * Empties the holder's three cached card collections in a single block synchronized on
 * holder.objects. Other commands that lock the same object therefore never see a partly cleared
 * cache. It always returns null.
 */
package com.samsung.android.samsungpay.gear.database.manager.spaycard.opcmd

import com.samsung.android.samsungpay.gear.database.manager.spaycard.ISpayCardOpCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardVariableHolder
import unnamed.Logger2

class ClearCardCacheCommand : ISpayCardOpCommand {

    override fun handleCommand(holder: SpayCardVariableHolder, objects: Array<Any?>?): Any? {
        Logger2.logInfo(TAG, "ClearCardCacheCommand")

        synchronized(holder.objects) {
            Logger2.logInfo(TAG, "card cleared")
            holder.cardInfoList.clear()
            holder.cardInfoRawList.clear()
            holder.cardNetworkIssuer.clear()
        }
        return null
    }

    companion object {
        private const val TAG = "ClearCardCacheCommand"
    }
}
