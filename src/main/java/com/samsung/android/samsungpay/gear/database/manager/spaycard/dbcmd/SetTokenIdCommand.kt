/*
 * Stores a new token id for one card. Under the holder's lock it finds the first raw-list entry
 * whose id matches, writes the token id to the database, and sets it on the cached entry only if
 * that write commits. An id absent from the raw list returns false without any database request.
 */
package com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd

import com.samsung.android.samsungpay.gear.database.manager.SpayDBManager
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.CardInfoUpdateHelper
import com.samsung.android.samsungpay.gear.database.manager.spaycard.ISpayCardDBCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardVariableHolder
import unnamed.StringUtils2
import unnamed.WpLogger

class SetTokenIdCommand : ISpayCardDBCommand {
    override fun handleCommand(holder: SpayCardVariableHolder, objects: Array<Any?>): Any {
        WpLogger.logInfo(TAG, "SetTokenIdCommand");
        if (objects.size != 2) {
            WpLogger.logDebug(TAG, "wrong argument");
            return false;
        }
        val cardId = objects[0] as? String ?: return false
        val tokenId = objects[1] as? String ?: return false

        // The database request runs while this lock is held. Because forEach is inline, return
        // leaves the method directly, and that exit releases the lock.
        synchronized (holder.objects) {
            holder.cardInfoRawList.forEach {
                if (StringUtils2.equalString(it.cardId, cardId)) {
                    val result = SpayDBManager.getInstance().request(CardInfoUpdateHelper(cardId).setTokenId(tokenId));
                    // 2: the update was committed
                    if (result.code == 2) {
                        it.tokenId = tokenId
                        return true
                    } else {
                        return false
                    }
                }
            }
        }

        return false
    }

    companion object {
        private const val TAG = "SetTokenIdCommand"
    }
}
