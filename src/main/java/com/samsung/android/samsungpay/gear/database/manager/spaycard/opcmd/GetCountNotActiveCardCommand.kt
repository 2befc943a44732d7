/*
 * Counts the entries of a caller-supplied card list whose state is 0. It counts the non-zero
 * states, then subtracts that count from the list size. Malformed arguments or a non-list argument
 * return 0.
 */
package com.samsung.android.samsungpay.gear.database.manager.spaycard.opcmd

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO
import com.samsung.android.samsungpay.gear.database.manager.spaycard.ISpayCardOpCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardVariableHolder
import unnamed.Logger2

class GetCountNotActiveCardCommand : ISpayCardOpCommand {

    override fun handleCommand(holder: SpayCardVariableHolder, objects: Array<Any?>?): Any {
        Logger2.logInfo(TAG, "GetCountNotActiveCardCommand")
        if (objects == null || objects.size != 1) {
            Logger2.logDebug(TAG, "wrong argument")
            return 0
        }
        // The safe cast checks only that the object is an ArrayList, not its element type.
        val cardInfoList = objects[0] as? ArrayList<CardInfoVO>? ?: return 0

        var count = 0
        for (vo in cardInfoList) {
            Logger2.logInfo(TAG, "vo state=" + vo.state)
            if (vo.state != 0) {
                count++
            }
        }
        // Example: states 0, 1, 0, 2 give count 2, so this returns 4 - 2 = 2, and an empty list
        // returns 0.
        return cardInfoList.size - count
    }

    companion object {
        private const val TAG = "GetCountNotActiveCardCommand"
    }
}
