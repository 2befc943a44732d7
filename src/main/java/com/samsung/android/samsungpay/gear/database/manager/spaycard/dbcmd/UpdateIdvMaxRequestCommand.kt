/*
 * Stores the idv max request count for one card in the same order as the last-selected-id update.
 * It looks the card up in the manager's raw list, writes the count to the database, and sets the
 * cached field only after a committed write. A failed write returns false and leaves the cached
 * count as it was.
 */
package com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd

import com.samsung.android.samsungpay.gear.database.manager.SpayDBManager
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.CardInfoUpdateHelper
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.RequestResult
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO
import com.samsung.android.samsungpay.gear.database.manager.spaycard.ISpayCardDBCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardManagerImpl
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardVariableHolder
import unnamed.WpLogger

class UpdateIdvMaxRequestCommand : ISpayCardDBCommand {
    override fun handleCommand(holder: SpayCardVariableHolder, objects: Array<Any?>): Any {
        WpLogger.logInfo(TAG, "UpdateIdvMaxRequestCommand");
        if (objects.size != 3) {
            WpLogger.logDebug(TAG, "wrong argument");
            return false;
        }
        val cardId = objects[0] as? String ?: return false;
        // Must be a non-null Int; any other value throws ClassCastException instead of returning
        // false. No range check is made, so zero or negative counts pass straight through.
        val maxCount = objects[1] as Int;
        val manager = objects[2] as SpayCardManagerImpl
        val cardInfo: CardInfoVO = manager.getCardInfoFromRawList(cardId) ?: return false;

        val result: RequestResult = SpayDBManager.getInstance().request(CardInfoUpdateHelper(cardId).setIdvMaxRequest(maxCount));
        // 2: the update was committed
        if (result.code == 2) {
            cardInfo.idvMaxRequest = maxCount;
            return true
        }
        return false;
    }

    companion object {
        private const val TAG = "UpdateIdvMaxRequestCommand"
    }
}
