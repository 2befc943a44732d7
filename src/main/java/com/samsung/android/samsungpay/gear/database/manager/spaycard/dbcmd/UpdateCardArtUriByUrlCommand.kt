/*
 * Updates the stored card art URI matched by art URL. After the database commits, it refreshes the
 * card art manager of every card in the raw list, whichever card the URI belonged to. Unlike the
 * file-name variant, a failed write is not logged.
 */
package com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd

import com.samsung.android.samsungpay.gear.database.manager.CardArtManagerFactory
import com.samsung.android.samsungpay.gear.database.manager.SpayDBManager
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.CardArtInfoUpdateUriByUrlHelper
import com.samsung.android.samsungpay.gear.database.manager.spaycard.ISpayCardDBCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardVariableHolder
import unnamed.WpLogger

class UpdateCardArtUriByUrlCommand : ISpayCardDBCommand {
    override fun handleCommand(holder: SpayCardVariableHolder, objects: Array<Any?>): Any {
        WpLogger.logInfo(TAG, "UpdateCardArtUriByUrlCommand");
        if (objects.size != 2) {
            WpLogger.logDebug(TAG, "wrong argument");
            return false;
        }

        // Both arguments fall back to null when they are not Strings, and that null is sent to the
        // helper unchanged.
        val cardId = objects[0] as? String;
        val artUrl = objects[1] as? String;

        val result = SpayDBManager.getInstance().request(CardArtInfoUpdateUriByUrlHelper(cardId, artUrl));
        // 2: the update was committed
        return if (result.code == 2) {
            // Iterates the live raw list directly rather than a copy.
            for (cardInfoVO in holder.cardInfoRawList) {
                CardArtManagerFactory.getCardArtManager(cardInfoVO).refresh();
            }
            true;
        } else {
            false;
        }
    }

    companion object {
        private const val TAG = "UpdateCardArtUriByUrlCommand"
    }
}
