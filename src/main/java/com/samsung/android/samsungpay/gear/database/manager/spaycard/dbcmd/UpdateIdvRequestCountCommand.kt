/*
 * Stores a new IDV request count for one card and keeps the CardInfoVO from the card manager in
 * step with it. The card is looked up first, the database row is updated second, and the object
 * field is changed last, only when the update reports success.
 */
package com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd

import com.samsung.android.samsungpay.gear.database.manager.SpayDBManager
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.CardInfoUpdateHelper
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO
import com.samsung.android.samsungpay.gear.database.manager.spaycard.ISpayCardDBCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardManagerImpl
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardVariableHolder
import unnamed.Logger2

class UpdateIdvRequestCountCommand : ISpayCardDBCommand {
    override fun handleCommand(holder: SpayCardVariableHolder, objects: Array<Any?>): Any? {
        Logger2.logInfo("UpdateIdvRequestCountCommand", "UpdateIdvRequestCountCommand")
        // Exactly three elements are required: card id, Int count, manager.
        if (objects.size != 3) {
            Logger2.logDebug("UpdateIdvRequestCountCommand", "wrong argument")
            return false
        }
        // A null or non-String id fails fast with false.
        val lastAddCardId: String = objects[0] as? String ?: return false
        val requestCount: Int = objects[1] as Int
        var isSuccess: Boolean
        val manager: SpayCardManagerImpl = objects[2] as SpayCardManagerImpl
        val cardInfo: CardInfoVO?
        cardInfo = manager.getCardInfoFromRawList(lastAddCardId)

        if (cardInfo == null) {
            return false
        }
        val dbResult = SpayDBManager.getInstance().update(
                CardInfoUpdateHelper(lastAddCardId)
                        .setIdvRequestCount(requestCount))
        // result code 2 means the update succeeded
        if (dbResult.getResultCode() == 2) {
            isSuccess = true
            // Example: count 2 for a found card with result code 2 gives idvRequestCount 2 and
            // true; a failed write returns false and keeps the old count.
            cardInfo.idvRequestCount = requestCount
        } else {
            isSuccess = false
        }
        return isSuccess
    }

    companion object {
    }
}
