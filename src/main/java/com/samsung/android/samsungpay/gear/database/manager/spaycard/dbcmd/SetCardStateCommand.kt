/*
 * Writes a new state for one card to the database and, only after the write commits, copies that
 * state and a fresh update time into the cached card object taken from the manager's raw list.
 * Arguments arrive untyped as card id, state and manager, in that order. If the card was
 * unregistered or deleted before the change, the manager re-syncs its lists from raw data before
 * the change broadcast is scheduled.
 */
package com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd

import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager
import com.samsung.android.samsungpay.gear.database.manager.SpayDBManager
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.CardInfoUpdateHelper
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.RequestResult
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO
import com.samsung.android.samsungpay.gear.database.manager.spaycard.ISpayCardDBCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardManagerImpl
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardManagerInternal
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardVariableHolder
import unnamed.DateUtil
import unnamed.WpLogger

class SetCardStateCommand : ISpayCardDBCommand {
    override fun handleCommand(holder: SpayCardVariableHolder, objects: Array<Any?>): Any {
        WpLogger.logInfo(TAG, "SetCardStateCommand")
        if (objects.size != 3) {
            WpLogger.logDebug(TAG, "wrong argument")
            return false
        }

        // A null or non-String id returns false, but a null or wrongly typed state or manager
        // throws ClassCastException instead.
        val cardId: String = objects[0] as? String ?: return false
        val cardState: Int = objects[1] as Int
        val manager: SpayCardManagerImpl = objects[2] as SpayCardManagerImpl

        // Looking the card up first means an id unknown to the cache returns false without any
        // database request.
        val cardInfo: CardInfoVO = manager.getCardInfoFromRawList(cardId) ?: return false

        val updateResult: RequestResult = SpayDBManager.getInstance().request(CardInfoUpdateHelper(cardId).setCardState(cardState))
        // 2: the update was committed
        if (updateResult.code == 2) {
            // Read before the overwrite below, because the re-sync test needs the previous state;
            // e.g. a card going from DELETED to any new state re-syncs.
            val originState = cardInfo.cardState

            cardInfo.cardState = cardState
            cardInfo.lastUpdateTime = DateUtil.GMTTime

            // re-sync cardInfoList when Unregistered card's state changed
            if (originState == SpayCardManager.CARD_STATE_UNREGISTERED || originState == SpayCardManager.CARD_STATE_DELETED) {
                WpLogger.logInfo(TAG, "Unregistered card state has been changed");
                manager.reSyncFromRawData()
            }

            SpayCardManagerInternal.scheduleBroadcast(cardId, 822, null)
            return true
        }
        return false
    }

    companion object {
        private const val TAG = "SetCardStateCommand"
    }
}
