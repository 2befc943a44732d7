/*
 * Writes one card's IDV maximum-retry value to the database and, only on success, copies it onto
 * the CardInfoVO the card manager returns for that id. The arguments come in a fixed order: card
 * id, Int value, manager.
 */
package com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd

import com.samsung.android.samsungpay.gear.database.manager.SpayDBManager
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.CardInfoUpdateHelper
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO
import com.samsung.android.samsungpay.gear.database.manager.spaycard.ISpayCardDBCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardManagerImpl
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardVariableHolder
import unnamed.Logger2

class UpdateIdvMaxRetryCommand : ISpayCardDBCommand {
    override fun handleCommand(holder: SpayCardVariableHolder, objects: Array<Any?>): Any? {
        Logger2.logInfo("UpdateIdvMaxRetryCommand", "UpdateIdvMaxRetryCommand")
        if (objects.size != 3) {
            Logger2.logDebug("UpdateIdvMaxRetryCommand", "wrong argument")
            return false
        }
        val lastAddCardId: String = objects[0] as? String ?: return false
        // A non-Int element here throws ClassCastException rather than returning false.
        val maxRetry: Int = objects[1] as Int
        var isSuccess: Boolean
        val manager: SpayCardManagerImpl = objects[2] as SpayCardManagerImpl
        val cardInfo: CardInfoVO?
        cardInfo = manager.getCardInfoFromRawList(lastAddCardId)

        // An unknown card id returns false before any database write.
        if (cardInfo == null) {
            return false
        }
        val dbResult = SpayDBManager.getInstance().update(
                CardInfoUpdateHelper(lastAddCardId)
                        .setIdvMaxRetry(maxRetry))
        // result code 2 means the update succeeded
        if (dbResult.getResultCode() == 2) {
            isSuccess = true
            // Example: ["c1", 5, manager] with c1 found and result code 2 sets idvMaxRetry to 5
            // and returns true; any other code leaves the field unchanged and returns false.
            cardInfo.idvMaxRetry = maxRetry
        } else {
            isSuccess = false
        }
        return isSuccess
    }

    companion object {
    }
}
