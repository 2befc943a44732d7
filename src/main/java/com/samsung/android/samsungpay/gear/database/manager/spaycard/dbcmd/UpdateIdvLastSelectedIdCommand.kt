/*
 * Stores the idv last selected id for one card. The card is first looked up in the manager's raw
 * list, then the value is written to the database. The cached object's field is set only once the
 * write commits. Arguments arrive as card id, selected id and manager, in that order.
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

class UpdateIdvLastSelectedIdCommand : ISpayCardDBCommand {
    override fun handleCommand(holder: SpayCardVariableHolder, objects: Array<Any?>): Any {
        WpLogger.logInfo(TAG, "UpdateIdvLastSelectedIdCommand");
        if (objects.size != 3) {
            WpLogger.logDebug(TAG, "wrong argument ");
            return false;
        }
        val cardId = objects[0] as? String ?: return false;
        // There is no elvis here, so a null or non-String value is accepted, sent to the database
        // helper, and on commit sets the cached field to null.
        val lastSelectedId = objects[1] as? String;
        val manager = objects[2] as SpayCardManagerImpl
        // The lookup comes before the write, so an unknown id returns false without a database
        // request.
        val cardInfo: CardInfoVO = manager.getCardInfoFromRawList(cardId) ?: return false;


        val result: RequestResult = SpayDBManager.getInstance().request(CardInfoUpdateHelper(cardId).setIdvLastSelectedId(lastSelectedId));
        // 2: the update was committed
        if (result.code == 2) {
            cardInfo.idvLastSelectedId = lastSelectedId;
            return true;
        }
        return false;
    }

    companion object {
        private const val TAG = "UpdateIdvLastSelectedIdCommand"
    }
}
