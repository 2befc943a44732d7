/*
 * Deletes one card and the data tied to it, keeping the in-memory card lists in
 * SpayCardVariableHolder in step with the database. handleCommand checks its three arguments and
 * clears transit history when the feature flags allow. It then reads the card's card-art and
 * partner rows and deletes the card row. Only when that delete succeeds does it notify the
 * holder's deletion listeners, drop the card from both holder lists, delete the IDV, receipt and
 * partner rows, schedule a broadcast and prune cached files. Every early exit returns false.
 */
package com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd

import android.text.TextUtils

import com.samsung.android.samsungpay.gear.database.manager.SpayDBManager
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.CardArtInfoGetHelper
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.CardInfoDeleteHelper
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.IdvInfoDeleteHelper
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.PartnerInfoDeleteHelper
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.PartnerInfoGetHelper
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.ReceiptInfoDeleteHelper
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardArtInfoVO
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.PartnerInfoVO
import com.samsung.android.samsungpay.gear.database.manager.spaycard.ISpayCardDBCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardManagerImpl
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardManagerInternal
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardVariableHolder
import com.samsung.android.samsungpay.gear.database.vas.transportcard.TransitCardDbManager
import com.samsung.android.samsungpay.gear.database.vas.transportcard.model.controller.TransitHistoryRemover
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder
import com.samsung.android.samsungpay.gear.vas.openloop.database.TransitCardRepository
import com.samsung.android.samsungpay.gear.vas.openloop.database.TransitDataSourceMaker
import com.samsung.android.samsungpay.gear.vas.openloop.database.TransitDatabaseHelper

import unnamed.FeatureFlags
import unnamed.OpenloopPreferences
import unnamed.PropertyStore2
import unnamed.WpLogger

class DeleteCardCommand: ISpayCardDBCommand {
    /**
     * Expects objects as [CardInfoVO, Boolean, SpayCardManagerImpl]. Transit history is removed
     * before the card row delete, so it stays removed even if that delete later fails and false is
     * returned.
     */
    override fun handleCommand(holder: SpayCardVariableHolder, objects: Array<out Any?>): Any {
        WpLogger.logInfo("DeleteCardCommand", "DeleteCardCommand")

        if (objects.size != 3) {
            WpLogger.logDebug("DeleteCardCommand", "wrong argument")
            return false
        }

        val cardInfoVO = objects[0] as? CardInfoVO ?: return false
        val isCategoryChanged = objects[1] as Boolean
        val spayCardManager = objects[2] as SpayCardManagerImpl
        // The object found in the raw list, not the VO that was passed in, is the one later
        // removed from both holder lists. If no raw-list entry matches, false is returned before
        // any data is touched.
        val cardInfoFromRawList = spayCardManager.getCardInfoFromRawList(cardInfoVO.enrollmentId) ?: return false

        if (FeatureFlags.isEnabled("FEATURE_ENABLE_TRANSPORTATION_CARD")) {
            WpLogger.logAsVerbose("DeleteCardCommand", "deleteTransitHistoryFromDB")
            TransitCardDbManager().remove(TransitHistoryRemover(cardInfoFromRawList.enrollmentId))
        }

        if (FeatureFlags.isEnabled("F_SUPPORT_OPEN_LOOP_TAPNGO")) {
            // Open-loop history is cleared only when the stored preference value equals this
            // card's enrollment id, and the preference is reset right after.
            if (TextUtils.equals(OpenloopPreferences.getInstance().checkTransitCard, cardInfoVO.enrollmentId)) {
                val transitDatabase = TransitDatabaseHelper.getInstance(MediatorHolder.getApplication(),
                    TransitCardRepository.getInstance(
                        MediatorHolder.getApplication(),
                        TransitDataSourceMaker(),
                        PropertyStore2.instance)
                )
                transitDatabase.deleteTransitHistoryFromDB(cardInfoVO.enrollmentId)
                OpenloopPreferences.getInstance().checkTransitCard = ""
            }
        }

        // The get helpers fill these lists before any delete runs, so they still hold this card's
        // art and partner rows when they reach deleteUnreferencedFiles after those rows are gone.
        val listCardArtVO = ArrayList<CardArtInfoVO>()
        val listPartnerInfo = ArrayList<PartnerInfoVO>()

        SpayDBManager.getInstance().execute(CardArtInfoGetHelper(cardInfoVO.enrollmentId, listCardArtVO))

        SpayDBManager.getInstance().execute(PartnerInfoGetHelper(cardInfoVO.enrollmentId, listPartnerInfo))

        val result = SpayDBManager.getInstance().execute(CardInfoDeleteHelper(cardInfoVO))

        // result code 2 means the operation succeeded
        return if (result.resultCode == 2) {
            WpLogger.logInfo("DeleteCardCommand", "remove noti info : " + WpLogger.nonEmptyOrBlank(cardInfoVO.enrollmentId, 2))
            // Listeners run synchronously, before the card leaves the holder lists and before its
            // IDV, receipt and partner rows are deleted.
            runCallbackCardDeletion(cardInfoVO.enrollmentId, holder)

            holder.cardInfoList?.remove(cardInfoFromRawList)
            holder.cardInfoRawList?.remove(cardInfoFromRawList)

            // These three deletes run only after the card row delete succeeded. Their results are
            // not checked, so the method still returns true if any of them fails.
            SpayDBManager.getInstance().execute(IdvInfoDeleteHelper(cardInfoVO))
            SpayDBManager.getInstance().execute(ReceiptInfoDeleteHelper(cardInfoVO))
            SpayDBManager.getInstance().execute(PartnerInfoDeleteHelper(cardInfoVO.enrollmentId))

            // The flag only picks the broadcast code: true schedules 864 and false schedules 861,
            // each with the same enrollment id and a null extra.
            if (isCategoryChanged) {
                SpayCardManagerInternal.scheduleBroadcast(cardInfoVO.enrollmentId, 864, null)
            } else {
                SpayCardManagerInternal.scheduleBroadcast(cardInfoVO.enrollmentId, 861, null)
            }

            // If this deletion left the in-memory list empty, every cached image goes. Otherwise
            // only files linked to the lists read earlier are checked.
            if (holder.cardInfoList.size == 0) {
                SpayCardManagerInternal.deleteCachedImages()
            } else {
                SpayCardManagerInternal.deleteUnreferencedFiles(listCardArtVO, listPartnerInfo)
            }

            listCardArtVO.clear()
            listPartnerInfo.clear()

            // The network/issuer cache is cleared after every successful deletion, whatever card
            // it was.
            holder.cardNetworkIssuer.clear()

            return true
        } else {
            false
        }
    }

    /**
     * Calls the listeners in list order on the calling thread, passing only the enrollment id.
     */
    private fun runCallbackCardDeletion(enrollmentId: String, holder: SpayCardVariableHolder) {
        for (listener in holder.cardDeletionListeners) {
            listener.onCardDeleted(enrollmentId)
        }
    }

    companion object
}
