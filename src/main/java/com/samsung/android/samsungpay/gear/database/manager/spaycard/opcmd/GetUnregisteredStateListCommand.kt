/*
 * Returns the enrollmentIds of raw card entries whose state equals
 * SpayCardManager.CARD_STATE_DELETED, ignoring any arguments.
 */
package com.samsung.android.samsungpay.gear.database.manager.spaycard.opcmd

import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager
import com.samsung.android.samsungpay.gear.database.manager.spaycard.ISpayCardOpCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardVariableHolder
import unnamed.LogUtil

class GetUnregisteredStateListCommand: ISpayCardOpCommand {
    override fun handleCommand(holder: SpayCardVariableHolder, objs: Array<Any>?): Any? {
        LogUtil.logInfo(TAG, "GetUnregisteredStateListCommand")
        val enrollmentIds = ArrayList<String>()

        // Read under the holder.objects lock; the result is always a new list, so no match gives
        // an empty list rather than null.
        synchronized(holder.objects) {
            for (item in holder.cardInfoRawList) {
                if (item.state == SpayCardManager.CARD_STATE_DELETED) {
                    enrollmentIds.add(item.enrollmentId)
                }
            }
        }
        return enrollmentIds
    }

    companion object {
        private val TAG = "GetUnregisteredStateListCommand"
    }
}
