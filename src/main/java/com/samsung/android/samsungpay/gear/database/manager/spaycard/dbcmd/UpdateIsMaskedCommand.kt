/*
 * Writes the Int isMasked flag for one card to the database and mirrors it onto the card manager's
 * CardInfoVO when the write succeeds. The argument order is card id, Int flag, manager, and a
 * missing card stops the command before any write.
 */
package com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd

import com.samsung.android.samsungpay.gear.database.manager.SpayDBManager
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.CardInfoUpdateHelper
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO
import com.samsung.android.samsungpay.gear.database.manager.spaycard.ISpayCardDBCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardManagerImpl
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardVariableHolder
import unnamed.Logger2

class UpdateIsMaskedCommand : ISpayCardDBCommand {

    @Suppress("NestedBlockDepth")
    override fun handleCommand(holder: SpayCardVariableHolder, objects: Array<Any?>): Any? {
        Logger2.logInfo("UpdateIsMaskedCommand", "UpdateIsMaskedCommand")
        if (objects.size != 3) {
            Logger2.logDebug("UpdateIsMaskedCommand", "wrong argument")
            return false
        }
        val lastAddCardId: String = objects[0] as? String ?: return false
        // This is an unchecked cast to Int, and the code does not limit which Int values are
        // accepted.
        val isMasked: Int = objects[1] as Int
        var isSuccess: Boolean
        val manager: SpayCardManagerImpl = objects[2] as SpayCardManagerImpl
        val cardInfo: CardInfoVO?
        cardInfo = manager.getCardInfoFromRawList(lastAddCardId)
        if (cardInfo == null) {
            return false
        }
        val dbResult = SpayDBManager.getInstance().update(
                CardInfoUpdateHelper(lastAddCardId)
                        .setIsMasked(isMasked))
        // result code 2 means the update succeeded
        if (dbResult.getResultCode() == 2) {
            isSuccess = true
            // Example: isMasked 1 with result code 2 sets the field to 1 and returns true; any
            // other result returns false with no change.
            cardInfo.isMasked = isMasked
        } else {
            isSuccess = false
        }
        return isSuccess
    }

    companion object {
    }
}
