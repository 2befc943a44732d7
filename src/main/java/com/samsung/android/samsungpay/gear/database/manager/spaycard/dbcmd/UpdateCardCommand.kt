/*
 * Saves an edited card object to the database and brings the cached copy in line with it. The
 * incoming object is compared by equality with the cached one that has the same id. When they
 * differ, the helper gets both old and new values; otherwise it gets only the new one. After a
 * committed write, differing values are copied into the cached object. Unless the card's state is
 * 200, the holder's card list is then re-sorted and a change broadcast is scheduled.
 */
package com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd

import com.samsung.android.samsungpay.gear.database.manager.SpayDBManager
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.CardInfoUpdateHelper
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.RequestResult
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO
import com.samsung.android.samsungpay.gear.database.manager.spaycard.ISpayCardDBCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardManagerImpl
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardManagerInternal
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardVariableHolder
import unnamed.WpLogger

class UpdateCardCommand : ISpayCardDBCommand {
    override fun handleCommand(holder: SpayCardVariableHolder, objects: Array<Any?>): Boolean {
        WpLogger.logInfo(TAG, "UpdateCardCommand");
        if (objects.size != 2) {
            WpLogger.logDebug(TAG, "wrong argument");
            return false;
        }
        val cardInfoVO = objects[0] as? CardInfoVO ?: return false
        val manager = objects[1] as SpayCardManagerImpl
        WpLogger.logInfo(TAG, "UpdateCardCommand :$cardInfoVO");

        val cardId = cardInfoVO.cardId
        // A card whose id is not in the raw list returns false before any database request.
        val cardInfo = manager.getCardInfoFromRawList(cardId) ?: return false

        val updateResult: RequestResult = if (!(cardInfoVO == cardInfo)) {
            SpayDBManager.getInstance().request(CardInfoUpdateHelper(cardInfo, cardInfoVO))
        } else {
            SpayDBManager.getInstance().request(CardInfoUpdateHelper(cardInfoVO))
        }

        // 2: the update was committed
        if (updateResult.code == 2) {
            // Skipped when the two are equal, since the cached object already matches the incoming
            // one.
            if (!(cardInfoVO == cardInfo)) {
                cardInfo.copyFrom(cardInfoVO)
            }

            // cards in state 200 are not sorted or broadcast
            if (cardInfoVO.cardState != 200) {
                SpayCardManagerInternal.sortCardInfoList(holder.cardInfoList);
                SpayCardManagerInternal.scheduleBroadcast(cardInfoVO.cardId, 821, null);
            }
            return true;
        }
        return false;
    }

    companion object {
        private const val TAG = "UpdateCardCommand"
    }
}
