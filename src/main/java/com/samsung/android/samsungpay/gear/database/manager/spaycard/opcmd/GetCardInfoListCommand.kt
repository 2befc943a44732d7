/*
 * Returns the holder's cardInfoList reference itself. The holder.objects lock covers only fetching
 * that reference, not later iteration by the caller.
 */
package com.samsung.android.samsungpay.gear.database.manager.spaycard.opcmd

import com.samsung.android.samsungpay.gear.database.manager.spaycard.ISpayCardOpCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardVariableHolder
import unnamed.Logger2

class GetCardInfoListCommand : ISpayCardOpCommand {

    override fun handleCommand(holder: SpayCardVariableHolder, objects: Array<Any?>?): Any? {
        Logger2.logInfo(TAG, "GetCardInfoListCommand")
        synchronized(holder.objects) {
            return holder.cardInfoList
        }
    }

    companion object {
        private const val TAG = "GetCardInfoListCommand"
    }
}
