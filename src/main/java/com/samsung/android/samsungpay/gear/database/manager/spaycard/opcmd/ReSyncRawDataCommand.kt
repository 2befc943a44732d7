/*
 * Rebuilds the visible card list from the raw list while holding the holder.objects lock, and
 * always returns null.
 */
package com.samsung.android.samsungpay.gear.database.manager.spaycard.opcmd

import com.samsung.android.samsungpay.gear.database.manager.spaycard.ISpayCardOpCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardManagerInternal
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardVariableHolder
import unnamed.LogUtil

/**
 * Rebuilds cardInfoList from the raw card list and clears the cached network issuer data.
 */
class ReSyncRawDataCommand : ISpayCardOpCommand {
    override fun handleCommand(holder: SpayCardVariableHolder, objs: Array<Any>?): Any? {
        LogUtil.logInfo(TAG, "ReSyncRawDataCommand")

        synchronized(holder.objects) {
            // Both caches are cleared only when cardInfoList has entries, so a rebuild that starts
            // from an empty list leaves cardNetworkIssuer as it was.
            if (holder.cardInfoList.size > 0) {
                holder.cardInfoList.clear()
                holder.cardNetworkIssuer.clear()
            }

            // The loop runs over a copy of the raw list.
            val cardRawList = ArrayList(holder.cardInfoRawList)
            for (vo in cardRawList) {
                LogUtil.logInfo(TAG, "vo data : enrollmentId - " + LogUtil.nonEmptyOrBlank(vo.enrollmentId, 2)
                        + ", state - " + vo.state)
                // An entry is kept when isValidResultCode returns false for its state and is left
                // out when it returns true.
                if (!SpayCardManagerInternal.isValidResultCode(vo.state)) {
                    holder.cardInfoList.add(vo)
                }
            }
            // Sorting happens once, after every entry has been added and while the lock is still
            // held.
            SpayCardManagerInternal.sortCardInfoList(holder.cardInfoList)
        }
        return null
    }

    companion object {
        private val TAG = "ReSyncRawDataCommand"
    }

}
