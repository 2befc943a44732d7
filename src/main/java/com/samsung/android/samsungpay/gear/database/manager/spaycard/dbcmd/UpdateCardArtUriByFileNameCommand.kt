/*
 * Updates the stored card art URI matched by file name. Once the database commits, it asks the
 * card art manager of each raw-list card to refresh. On failure it logs the request's message and
 * returns false.
 */
package com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd

import com.samsung.android.samsungpay.gear.database.manager.CardArtManagerFactory
import com.samsung.android.samsungpay.gear.database.manager.SpayDBManager
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.CardArtInfoUpdateUriByFileNameHelper
import com.samsung.android.samsungpay.gear.database.manager.spaycard.ISpayCardDBCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardVariableHolder
import unnamed.WpLogger

class UpdateCardArtUriByFileNameCommand : ISpayCardDBCommand {
    override fun handleCommand(holder: SpayCardVariableHolder, objects: Array<Any?>): Any {
        WpLogger.logInfo(TAG, "UpdateCardArtUriByFileNameCommand")
        if (objects.size != 2) {
            WpLogger.logDebug(TAG, "wrong argument")
            return false
        }

        // Neither value is checked, so a null or non-String argument becomes null and is passed to
        // the helper as is.
        val cardId: String? = objects[0] as? String
        val fileName: String? = objects[1] as? String
        val updateResult = SpayDBManager.getInstance().request(CardArtInfoUpdateUriByFileNameHelper(cardId, fileName))
        // 2: the update was committed
        if (updateResult.code == 2) {
            // Iterating a copy means changes to the raw list while managers refresh cannot disturb
            // this loop. A card with no art manager is skipped by the safe call.
            val list = holder.cardInfoRawList.toMutableList()
            list.forEach {
                CardArtManagerFactory.getCardArtManager(it)?.refresh()
            }
            return true
        } else {
            WpLogger.logInfo(TAG, "CardArt Uri update fail : ${updateResult.message}")
            return false
        }
    }

    companion object {
        private const val TAG = "UpdateCardArtUriByFileNameCommand"
    }
}
