/*
 * Returns the first card in holder.cardInfoList whose enrollmentId equals the single String
 * argument. It returns null when arguments are malformed or nothing matches.
 */
package com.samsung.android.samsungpay.gear.database.manager.spaycard.opcmd

import com.samsung.android.samsungpay.gear.database.manager.spaycard.ISpayCardOpCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardVariableHolder
import unnamed.Logger2

class GetCardInfoCommand : ISpayCardOpCommand {
    override fun handleCommand(holder: SpayCardVariableHolder, objects: Array<Any?>?): Any? {
        Logger2.logInfo(TAG, "GetCardInfoCommand")
        if (objects == null || objects.size != 1) {
            Logger2.logDebug(TAG, "wrong argument")
            return null
        }
        val cardId = objects[0] as? String? ?: return null

        // Uses Kotlin ==, so an entry with a null enrollmentId simply fails to match, and the
        // search takes no lock.
        val isCardVOExist = holder.cardInfoList.firstOrNull { it.enrollmentId == cardId }

        return isCardVOExist
    }

    companion object {
        private const val TAG = "GetCardInfoCommand"
    }
}
