/*
 * Writes a store signature Int for one card through CardInfoUpdateHelper, built positionally from
 * card id, value and manager. When the execute result code is 2, it copies the same Int onto the
 * cached card's cardOrder field. It returns true only for a cached card and a successful write.
 */
package com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd

import com.samsung.android.samsungpay.gear.database.manager.SpayDBManager
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.CardInfoUpdateHelper
import com.samsung.android.samsungpay.gear.database.manager.spaycard.ISpayCardDBCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardManagerImpl
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardVariableHolder
import unnamed.Logger2

class UpdateStoreSignatureCommand : ISpayCardDBCommand {

    override fun handleCommand(holder: SpayCardVariableHolder, objects: Array<Any?>): Any {
        Logger2.logInfo(TAG, "UpdateStoreSignatureCommand")

        if (objects.size != 3) {
            Logger2.logDebug(TAG, "wrong argument")
            return false
        }

        val cardId = objects[0] as? String?

        if (cardId == null) {
            return false
        }

        // An unchecked cast, so a non-Int value throws rather than returning false.
        val value = objects[1] as Int
        val manager = objects[2] as SpayCardManagerImpl

        // An uncached card id returns false without issuing the database command.
        val targetCardInfoVO = manager.getCardInfoFromRawList(cardId) ?: return false
        val command = CardInfoUpdateHelper(cardId).setStoreSignature(value)
        // The cache is updated only after the write reports code 2, so it never holds a value the
        // write did not accept.
        if (SpayDBManager.getInstance()
                        .execute(command)
                        .getResultCode() == 2) {
            targetCardInfoVO.cardOrder = value
        } else {
            return false
        }

        return true
    }

    companion object {
        private const val TAG = "UpdateStoreSignatureCommand"
    }
}
