/*
 * Stores a new card in the database and mirrors it into the in-memory lists shared through the
 * holder. The second argument sets the card's reorder index before the insert. Only after an
 * insert that returns code 2 are the raw list and, for some card states, the sorted card list
 * updated and a broadcast scheduled. The method returns boxed TRUE or FALSE.
 */
package com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd

import com.samsung.android.samsungpay.gear.database.manager.SpayDBManager
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.CardInfoInsertHelper
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO
import com.samsung.android.samsungpay.gear.database.manager.spaycard.ISpayCardDBCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardManagerInternal
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardVariableHolder
import unnamed.WpLogger

class InsertCardCommand : ISpayCardDBCommand {
    override fun handleCommand(holder: SpayCardVariableHolder, objects: Array<out Any>): Any {
        WpLogger.logInfo(TAG, "InsertCardCommand")

        if (objects.size != 2) {
            WpLogger.logDebug(TAG, "wrong argument")
            return java.lang.Boolean.FALSE
        }

        val card = objects[0] as? CardInfoVO ?: return java.lang.Boolean.FALSE
        val order = objects[1] as Int

        WpLogger.logInfo(TAG, "CardInfo order :  $order + card.mReorderIndex : ${card.reorderIndex}")

        // -1 keeps the card's own index, or places it after the last stored card
        if (order == -1) {
            if (card.reorderIndex == 0) {
                if (holder.cardInfoRawList.size > 0) {
                    // Example: if the last raw card has index 4, a card arriving with index 0 gets
                    // index 5. An empty raw list leaves the index at 0. The index comes from the
                    // last entry in the list, not from the largest index.
                    card.reorderIndex = holder.cardInfoRawList[holder.cardInfoRawList.size - 1].reorderIndex + 1
                }
            }
        } else {
            card.reorderIndex = order
        }

        val result = SpayDBManager.getInstance().request(CardInfoInsertHelper(card))
        if (result.code == 2) {
            holder.cardInfoRawList.add(card)
            // A card whose state makes isValidResultCode return false also joins cardInfoList.
            // That list is then re-sorted and event 801 is scheduled. Any other card stays only in
            // the raw list.
            if (!SpayCardManagerInternal.isValidResultCode(card.cardState)) {
                holder.cardInfoList.add(card)
                SpayCardManagerInternal.sortCardInfoList(holder.cardInfoList)
                SpayCardManagerInternal.scheduleBroadcast(card.cardId, 801, null)
            }
            // The issuer cache is cleared on every successful insert, whatever the card's state.
            holder.cardNetworkIssuer.clear()
            return java.lang.Boolean.TRUE
        }

        return java.lang.Boolean.FALSE
    }

    companion object {
        private const val TAG = "InsertCardCommand"
    }

}
