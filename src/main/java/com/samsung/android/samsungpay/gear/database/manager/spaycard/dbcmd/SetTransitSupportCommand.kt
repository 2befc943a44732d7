/*
 * Records whether one card supports transit. The flag arrives as an Int and is written to the
 * database under the holder's lock for the first raw-list entry with a matching id. It is mirrored
 * into the cache as a Boolean only after the write commits.
 */
package com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd

import com.samsung.android.samsungpay.gear.database.manager.SpayDBManager
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.CardInfoUpdateHelper
import com.samsung.android.samsungpay.gear.database.manager.spaycard.ISpayCardDBCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardVariableHolder
import unnamed.StringUtils2
import unnamed.WpLogger

class SetTransitSupportCommand : ISpayCardDBCommand {
    override fun handleCommand(holder: SpayCardVariableHolder, objects: Array<Any?>): Any {
        WpLogger.logInfo(TAG, "SetTransitSupportCommand");
        if (objects.size != 2) {
            WpLogger.logDebug(TAG, "wrong argument");
            return false;
        }

        val cardId = objects[0] as? String ?: return false;
        // Must be an Int; a null or any other type throws ClassCastException rather than returning
        // false.
        val supportTransit =  objects[1] as Int;

        synchronized (holder.objects) {
            holder.cardInfoRawList.forEach {
                if (StringUtils2.equalString(it.cardId, cardId)) {
                    val result = SpayDBManager.getInstance().request(CardInfoUpdateHelper(cardId).setTransitSupport(supportTransit));
                    // 2: the update was committed
                    if (result.code == 2) {
                        // Only 1 maps to true, so 0, 2 or any other value caches false, while the
                        // raw Int is what was passed to the database helper.
                        it.transitSupported = (supportTransit == 1)
                        return true
                    } else {
                        return false;
                    }
                }
            }
        }
        return false;
    }

    companion object {
        private const val TAG = "SetTransitSupportCommand"
    }
}
