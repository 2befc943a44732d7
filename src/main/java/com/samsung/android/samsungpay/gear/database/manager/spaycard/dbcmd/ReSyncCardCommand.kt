/*
 * Reloads all cards from the database into the holder's raw list, then asks the card manager to
 * rebuild its state from that raw data. The reload runs while holding the lock on holder.objects,
 * so other code that synchronizes on the same object does not see a half-filled list. The method
 * returns TRUE on success, and FALSE on a wrong argument count or on a read whose code is not 2.
 */
package com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd

import com.samsung.android.samsungpay.gear.database.manager.SpayDBManager
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.CardInfoGetHelper
import com.samsung.android.samsungpay.gear.database.manager.spaycard.ISpayCardDBCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardManagerImpl
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardVariableHolder
import unnamed.WpLogger

class ReSyncCardCommand : ISpayCardDBCommand {
    override fun handleCommand(holder: SpayCardVariableHolder, objects: Array<out Any>): Any {
        WpLogger.logInfo(TAG, "ReSyncCardCommand")

        if (objects.size != 1) {
            WpLogger.logDebug(TAG, "wrong argument")
            return java.lang.Boolean.FALSE
        }

        val cardManagerForDb = objects[0] as SpayCardManagerImpl

        return synchronized(holder.objects) {
            WpLogger.logInfo(TAG, "resyncFrom DB")
            if (holder.cardInfoRawList.size > 0) {
                holder.cardInfoRawList.clear()
                holder.cardNetworkIssuer.clear()
            }
            val result = SpayDBManager.getInstance().request(CardInfoGetHelper(holder.cardInfoRawList))
            if (result.code != 2) {
                WpLogger.logDebug(TAG, "Fail to read data from DB")
                // synchronized is inline, so this return exits handleCommand itself. It skips
                // reSyncFromRawData and leaves the raw list as the helper left it.
                return java.lang.Boolean.FALSE
            }
            cardManagerForDb.reSyncFromRawData()
            java.lang.Boolean.TRUE
        }
    }

    companion object {
        private const val TAG = "ReSyncCardCommand"
    }
}
