/*
 * Updates one card's selected-except-OTP flag in the database and then copies the same value onto
 * the manager's cached raw card entry. The cache changes only when the write reports result code
 * 2. Arguments come by position as card id, Boolean value and manager. Any failed step returns
 * false.
 */
package com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd

import com.samsung.android.samsungpay.gear.database.manager.SpayDBManager
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.CardInfoUpdateHelper
import com.samsung.android.samsungpay.gear.database.manager.spaycard.ISpayCardDBCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardManagerImpl
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardVariableHolder
import unnamed.Logger2

class UpdateSelectedExceptOTPCommand : ISpayCardDBCommand {
    override fun handleCommand(holder: SpayCardVariableHolder, objects: Array<Any?>): Any {
        Logger2.logInfo(TAG, "UpdateSelectedExceptOTPCommand")
        // All three positional slots are required, and any other array size returns false before
        // any cast is tried.
        if (objects.size != 3) {
            Logger2.logDebug(TAG, "wrong argument")
            return false
        }

        val cardId = objects[0] as? String?

        if (cardId == null) {
            return false
        }

        // These casts are unchecked, so a wrong type here throws instead of returning false.
        val value = objects[1] as Boolean
        val manager = objects[2] as SpayCardManagerImpl

        // The card must already be cached; an unknown id returns false before the database is
        // touched.
        val targetCardInfoVO = manager.getCardInfoFromRawList(cardId) ?: return false
        val command = CardInfoUpdateHelper(cardId).setIdvSelectedExceptOtp(value)
        if (SpayDBManager.getInstance()
                        .execute(command)
                        .getResultCode() == 2) {
            targetCardInfoVO.isSelected = value
        } else {
            return false
        }

        return true
    }

    companion object {
        private const val TAG = "UpdateSelectedExceptOTPCommand"
    }
}
