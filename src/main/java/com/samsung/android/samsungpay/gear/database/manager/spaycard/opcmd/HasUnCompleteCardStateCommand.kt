/*
 * Reports, as a Boolean, whether any raw card entry has state 101.
 */
package com.samsung.android.samsungpay.gear.database.manager.spaycard.opcmd

import com.samsung.android.samsungpay.gear.database.manager.spaycard.ISpayCardOpCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardVariableHolder
import unnamed.LogUtil

class HasUnCompleteCardStateCommand: ISpayCardOpCommand {
    override fun handleCommand(holder: SpayCardVariableHolder, objs: Array<Any>?): Any? {
        LogUtil.logInfo(TAG, "HasUnCompleteCardStateCommand")
        var result: Boolean = false

        synchronized(holder.objects) {
            // Evaluated inside the holder.objects lock; any stops at the first match and yields
            // false for an empty list.
            result = holder.cardInfoRawList.any { it.state == 101 }
        }
        return result
    }

    companion object {
        private val TAG = "HasUnCompleteCardStateCommand"
    }
}
