/*
 * Records an IDV retry count for one card, first in the database and then, if that write succeeds,
 * on the CardInfoVO the card manager returns. A wrong argument count, a non-String id or an
 * unknown card returns false, while a mistyped count or manager element throws at its cast.
 */
package com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd

import com.samsung.android.samsungpay.gear.database.manager.SpayDBManager
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.CardInfoUpdateHelper
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO
import com.samsung.android.samsungpay.gear.database.manager.spaycard.ISpayCardDBCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardManagerImpl
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardVariableHolder
import unnamed.Logger2

class UpdateIdvRetryCountCommand : ISpayCardDBCommand {
    override fun handleCommand(holder: SpayCardVariableHolder, objects: Array<Any?>): Any? {
        Logger2.logInfo("UpdateIdvRetryCountCommand", "UpdateIdvRetryCountCommand")
        if (objects.size != 3) {
            Logger2.logDebug("UpdateIdvRetryCountCommand", "wrong argument")
            return false
        }
        val lastAddCardId: String = objects[0] as? String?: return false
        val retryCount: Int = objects[1] as Int
        var isSuccess: Boolean
        val manager: SpayCardManagerImpl = objects[2] as SpayCardManagerImpl
        val cardInfo: CardInfoVO?
        cardInfo = manager.getCardInfoFromRawList(lastAddCardId)

        // Returning here means a card absent from the raw list never gets a database row update
        // from this command.
        if (cardInfo == null) {
            return false
        }
        val dbResult = SpayDBManager.getInstance().update(
                CardInfoUpdateHelper(lastAddCardId)
                        .setIdvRetryCount(retryCount))
        // result code 2 means the update succeeded
        if (dbResult.getResultCode() == 2) {
            isSuccess = true
            // Example: with retryCount 3 and result code 2, the stored and in-memory counts both
            // become 3 and true is returned.
            cardInfo.idvRetryCount = retryCount
        } else {
            isSuccess = false
        }
        return isSuccess
    }

    companion object {
    }
}
