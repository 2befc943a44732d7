/*
 * Decides whether IDV selection is still allowed for one cached card by comparing its request
 * count with its request limit. Arguments are card id and manager. Malformed input, a non-String
 * id and an uncached card all return the constant CM_IS_OTP_SELECT_IDV_NOT_AVAILABLE, whose value
 * is true.
 */
package com.samsung.android.samsungpay.gear.database.manager.spaycard.opcmd

import com.samsung.android.samsungpay.gear.database.manager.spaycard.ISpayCardOpCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardManagerImpl
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardVariableHolder
import unnamed.Logger2

class CheckIsSelectIdvAvailableCommand : ISpayCardOpCommand {

    override fun handleCommand(holder: SpayCardVariableHolder, objects: Array<Any?>?): Any {
        Logger2.logInfo(TAG, "CheckIsSelectIdvAvailableCommand")

        if (objects == null || objects.size != 2) {
            Logger2.logDebug(TAG, "wrong argument")
            return CM_IS_OTP_SELECT_IDV_NOT_AVAILABLE
        }
        // A null or non-String first slot falls through the safe cast and returns the constant
        // early.
        val cardId = objects[0] as? String? ?: return CM_IS_OTP_SELECT_IDV_NOT_AVAILABLE

        val manager = objects[1] as SpayCardManagerImpl
        val targetCardInfoVO = manager.getCardInfoFromRawList(cardId) ?: return CM_IS_OTP_SELECT_IDV_NOT_AVAILABLE

        // A negative request count gives false, and a max of 0 or less turns the limit off.
        // Example: max 5 and count 5 gives false, max 5 and count 4 gives true, and max 0 with
        // count 10 gives true.
        val isCMisOtpSelectIdvAvailable = targetCardInfoVO.idvRequestCount >= 0 && !(targetCardInfoVO.idvMaxRequest > 0 && targetCardInfoVO.idvMaxRequest <= targetCardInfoVO.idvRequestCount)

        Logger2.logVerbose(TAG, "CMisOtpSelectIdvAvailable : "
                + isCMisOtpSelectIdvAvailable + " mIdvMaxRequest : "
                + targetCardInfoVO.idvMaxRequest + " mIdvRequestCount : "
                + targetCardInfoVO.idvRequestCount)

        return isCMisOtpSelectIdvAvailable
    }

    companion object {
        private const val TAG = "CheckIsSelectIdvAvailableCommand"
        private const val CM_IS_OTP_SELECT_IDV_NOT_AVAILABLE = true
    }
}
