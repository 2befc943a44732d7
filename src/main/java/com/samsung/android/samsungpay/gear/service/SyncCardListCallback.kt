package com.samsung.android.samsungpay.gear.service

import com.samsung.android.samsungpay.gear.payfw.ISyncCardListCallback
import unnamed.AppLogger

/**
 * Class that will handle card sync result
 */
class SyncCardListCallback(private val manager: CardSyncManager) : ISyncCardListCallback.Stub() {

    /**
     * onComplete method of Callback interface
     */
    override fun onComplete(errorCode: Int, notSyncedCards: String?) {
        AppLogger.info(manager.tag, "syncCardList::onComplete() - $notSyncedCards")
        // A null list deletes nothing; errorCode is not consulted, so reported cards are deleted
        // regardless of it.
        notSyncedCards?.let {
            manager.deleteMissingCards(it)
        }
    }
}
