/*
 * Sets or clears the IDV retry expiry time of one card, in the database and then on the CardInfoVO
 * from the card manager. The steps run in the same order as the other per-card IDV commands here:
 * lookup, database update, then the object field on success.
 */
package com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd

import com.samsung.android.samsungpay.gear.database.manager.SpayDBManager
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.CardInfoUpdateHelper
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO
import com.samsung.android.samsungpay.gear.database.manager.spaycard.ISpayCardDBCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardManagerImpl
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardVariableHolder
import unnamed.Logger2

class UpdateIdvRetryExpiryTimeCommand : ISpayCardDBCommand {
    override fun handleCommand(holder: SpayCardVariableHolder, objects: Array<Any?>): Any? {
        Logger2.logInfo("UpdateIdvRetryExpiryTimeCommand", "UpdateIdvRetryExpiryTimeCommand")
        if (objects.size != 3) {
            Logger2.logDebug("UpdateIdvRetryExpiryTimeCommand", "wrong argument ")
            return false
        }
        val cardId: String = objects[0] as? String ?: return false
        // This is a safe cast, so null or any non-String value becomes null and is passed on as
        // the expiry time instead of failing.
        val expiryTime: String? = objects[1] as? String
        var isSuccess: Boolean
        val manager: SpayCardManagerImpl = objects[2] as SpayCardManagerImpl
        val cardInfo: CardInfoVO?
        cardInfo = manager.getCardInfoFromRawList(cardId)

        if (cardInfo == null) {
            return false
        }
        val dbResult = SpayDBManager.getInstance().update(
                CardInfoUpdateHelper(cardId)
                        .setIdvRetryExpiryTime(expiryTime))
        // result code 2 means the update succeeded
        if (dbResult.getResultCode() == 2) {
            isSuccess = true
            // Example: a null expiryTime with result code 2 stores null and leaves
            // idvRetryExpiryTime null on the object.
            cardInfo.idvRetryExpiryTime = expiryTime
        } else {
            isSuccess = false
        }
        return isSuccess
    }

    companion object {
    }
}
