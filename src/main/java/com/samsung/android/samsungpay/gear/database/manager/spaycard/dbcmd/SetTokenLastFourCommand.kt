/*
 * Stores new last-four token digits for one card along the same path as the token id update. Under
 * the holder's lock, the first raw-list entry with a matching id is written to the database, and
 * its cached field changes only if the write commits. Either argument being null or not a String
 * returns false before the list is read.
 */
package com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd

import com.samsung.android.samsungpay.gear.database.manager.SpayDBManager
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.CardInfoUpdateHelper
import com.samsung.android.samsungpay.gear.database.manager.spaycard.ISpayCardDBCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardVariableHolder
import unnamed.StringUtils2
import unnamed.WpLogger

class SetTokenLastFourCommand : ISpayCardDBCommand {
    override fun handleCommand(holder: SpayCardVariableHolder, objects: Array<Any?>): Any {
        WpLogger.logInfo(TAG, "SetTokenLastFourCommand");
        if (objects.size != 2) {
            WpLogger.logDebug(TAG, "wrong argument");
            return false;
        }
        val cardId = objects[0] as? String ?: return false;
        val newTempDpanLastFourDigit = objects[1] as? String ?: return false;

        synchronized (holder.objects) {
            holder.cardInfoRawList.forEach {
                // Only the first match is handled, and the method returns on it whether the write
                // succeeded or not. An id with no match falls through to the final false.
                if (StringUtils2.equalString(it.cardId, cardId)) {
                    val result = SpayDBManager.getInstance().request(CardInfoUpdateHelper(cardId).setTokenLastFour(newTempDpanLastFourDigit));
                    // 2: the update was committed
                    if (result.code == 2) {
                        it.tokenLastFour = newTempDpanLastFourDigit
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
        return false;
    }

    companion object {
        private const val TAG = "SetTokenLastFourCommand"
    }
}
