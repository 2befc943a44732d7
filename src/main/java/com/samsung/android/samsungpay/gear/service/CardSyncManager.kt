/*
 * Synchronizes the stored cards with the PF service and deletes any cards the service reports as
 * not synced. syncCards runs the sync at once if the PF connection is up. Otherwise it registers a
 * receiver that waits for a "connected" status broadcast and then runs the sync. The sync sends
 * every card's token ID with a SyncCardListCallback, which passes the not-synced string back to
 * deleteMissingCards. Both the sync and the deletions run in GlobalScope coroutines, so the public
 * methods return before the work finishes.
 */
package com.samsung.android.samsungpay.gear.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.samsung.android.samsungpay.gear.service.define.CardInfo
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import unnamed.AppContext
import unnamed.AppLogger
import unnamed.CardDeleteReporter
import unnamed.CardException
import unnamed.CardManager
import unnamed.MessageSender
import unnamed.MissingCardList
import unnamed.PfService

/**
 * Class which manages card synchronization operations
 */
class CardSyncManager {
    /**
     * Used as the log tag here, and SyncCardListCallback also reads it for its own log lines.
     */
    val tag = CardSyncManager::class.java.simpleName

    /**
     * Method that will delete the cards reported as not synced
     */
    fun deleteMissingCards(notSyncedCards: String) {
        // The launched work is not tied to any lifecycle, so deletions keep going after the caller
        // returns.
        GlobalScope.launch {
            AppLogger.enter(tag, "deleteMissingCards")

            val missingCardList = MissingCardList(notSyncedCards)
            val missingCardCount = missingCardList.size()
            for (i in 0 until missingCardCount) {
                val tokenId = missingCardList.get(i)
                AppLogger.info(tag, "syncCardList() -  deleting card: $tokenId")
                val cardInfo: CardInfo? = CardManager.getInstance().getCardInfo(tokenId)
                // Read before deleteCard so the report still gets the ID; an unknown token gives
                // an empty string, which is still reported.
                val enrollmentId = cardInfo?.enrollmentId ?: ""
                // A CardException is swallowed, so a failed delete is still reported and the loop
                // moves on to the next token.
                try {
                    CardManager.getInstance().deleteCard(tokenId)
                } catch (e: CardException) {
                    // ignored
                }

                val deleteReporter = CardDeleteReporter()
                deleteReporter.report(enrollmentId)
            }
            // The card list message goes out only when at least one token was listed, so an empty
            // list sends nothing.
            if (missingCardList.size() > 0) {
                MessageSender.getInstance().sendMessage("CARD_LIST_INFO")
            }
        }
    }


    /**
     * Broadcast receiver for PF service connection status changes
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Both the action and the "connected" status must match; any other status is ignored
            // and the receiver stays registered.
            if ("com.samsung.android.samsungpay.gear.action.ACTION_PF_SVC_CONNECTION_STATUS_CHANGED" == intent.action &&
                    "connected" == intent.getStringExtra("status")) {
                performPFOperations()
            }
        }
    }

    /**
     * Method that will perform all required PF operations
     */
    private fun performPFOperations() {
        AppLogger.enter(tag, "performPFOperations")
        // Unregistering first means later connection broadcasts cannot start a second sync.
        unregisterPFConnectionReceiver()

        GlobalScope.launch {
            try {
                val cardCount = CardManager.getInstance().getCardCount()
                // The array is sized from getCardCount and filled in list order.
                val tokenIdArray = arrayOfNulls<String>(cardCount)

                val cardList = CardManager.getInstance().getCardList()
                for (i in 0 until cardCount) {
                    tokenIdArray[i] = cardList[i].tokenId
                }

                AppLogger.info(tag, "syncCardList() - ${tokenIdArray.contentToString()}")
                // The real result arrives later through the callback; the return value here is
                // only logged.
                val y = PfService.getInstance().syncCardList(tokenIdArray, SyncCardListCallback(this@CardSyncManager))
                AppLogger.info(tag, "performPFOperations() - syncCardList ret val: $y")
            } catch (e: Exception) {
                AppLogger.error(tag, "exception occurred while syncing cards with PF", e)
            }
        }
    }

    /**
     * Method that will register for PF connection events
     */
    private fun registerPFConnectionReceiver() {
        AppLogger.enter(tag, "registerPFConnectionReceiver")

        // Removing any earlier registration first keeps the receiver from being registered twice.
        unregisterPFConnectionReceiver()
        val filter = IntentFilter()
        filter.addAction("com.samsung.android.samsungpay.gear.action.ACTION_PF_SVC_CONNECTION_STATUS_CHANGED")
        AppContext.getInstance().registerReceiver(receiver, filter)
    }

    /**
     * Method that will sync cards
     */
    fun syncCards() {
        AppLogger.enter(tag, "syncCards")
        if (PfService.getConnection().isConnected) {
            performPFOperations()
        } else {
            AppLogger.warn(tag, "pf service not connected")
            registerPFConnectionReceiver()
        }
    }

    /**
     * Method that will unregister from PF connection events
     */
    private fun unregisterPFConnectionReceiver() {
        AppLogger.enter(tag, "unregisterPFConnectionReceiver")

        // unregisterReceiver throws when the receiver is not registered, so the exception is
        // caught.
        try {
            AppContext.getInstance().unregisterReceiver(receiver)
        } catch (e: Exception) {
            // ignore this, in case if this method is invoked and receiver is not registered
        }
    }
}
