/*
 * Acts as a thin command dispatcher over card, IDV, partner and receipt data: almost every public
 * method packs its arguments into an Any? array, gets a handler from SpayCardFactory by a DB or Op
 * command enum, runs handleCommand against the shared variableHolder and casts the result back.
 * The holder is the only state, and it carries the card-changed flag, the deletion listeners and
 * the raw card list, so every manager built on one holder sees the same caches and flags. Many
 * commands also receive this manager as their last argument so the handler can call back into it.
 * Because handlers read arguments by position, the array order in each method must match what the
 * handler expects.
 */
package com.samsung.android.samsungpay.gear.database.manager.spaycard

import android.content.Intent
import com.samsung.android.samsungpay.gear.database.manager.ICardDeletionListener
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.IdvInfoVO
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.PartnerInfoVO
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.ReceiptInfoVO
import java.util.Locale

/**
 * Keeps the given holder unchanged; all commands run against this one object, so state written by
 * one call is visible to the next.
 */
internal class SpayCardManagerImpl(holder: SpayCardVariableHolder) {

    @JvmField
    val variableHolder: SpayCardVariableHolder = holder

    /**
     * Private and reached only through deleteIdvInfo(enrollmentId), which wraps the id in a
     * CardInfoVO first; a null or non-Boolean result from the handler makes the cast throw.
     */
    private fun deleteIdvInfo(cardInfo: CardInfoVO?): Boolean {
        return SpayCardFactory.getSpayCardDBFactory(SpayCardDBCommands.DELETE_IDV_INFO).handleCommand(
                variableHolder,
                arrayOf<Any?>(cardInfo)
        ) as Boolean
    }

    /**
     * Passes null instead of an argument array, so the Op handler works only from what the holder
     * already contains.
     */
    fun clearCardCache() {
        SpayCardFactory.getSpayCardOpFactory(SpayCardOpCommands.CLEAR_CARD_CACHE).handleCommand(variableHolder, null)
    }

    /**
     * Forwards voList to the GET_COUNT_NOT_ACTIVE_CARD Op command and returns its Int as is; a
     * null result makes the non-nullable cast throw.
     */
    fun countAllListForActive(voList: ArrayList<CardInfoVO>?): Int {
        return SpayCardFactory.getSpayCardOpFactory(SpayCardOpCommands.GET_COUNT_NOT_ACTIVE_CARD).handleCommand(
                variableHolder,
                arrayOf<Any?>(voList)
        ) as Int
    }

    /**
     * The array is cardInfo, the boxed needDeletePopup flag and this manager, in that order, so
     * the handler can call back into the manager while deleting.
     */
    fun deleteCard(cardInfo: CardInfoVO?, needDeletePopup: Boolean): Boolean {
        return SpayCardFactory.getSpayCardDBFactory(SpayCardDBCommands.DELETE_CARD).handleCommand(
                variableHolder,
                arrayOf<Any?>(cardInfo, needDeletePopup, this)
        ) as Boolean
    }

    fun deletePartnerInfoByTypeName(partnerInfo: PartnerInfoVO?): Boolean {
        return SpayCardFactory.getSpayCardDBFactory(SpayCardDBCommands.DELETE_PARTNER_INFO_BY_TYPE_NAME).handleCommand(
                variableHolder,
                arrayOf<Any?>(partnerInfo)
        ) as Boolean
    }

    fun deleteReceiptInfo(card: CardInfoVO?): Boolean {
        return SpayCardFactory.getSpayCardDBFactory(SpayCardDBCommands.DELETE_RECEIPT_INFO_BY_CARD_INFO).handleCommand(
                variableHolder,
                arrayOf<Any?>(card)
        ) as Boolean
    }

    /**
     * The cast to ArrayList<String> is unchecked because generics are erased: only the list type
     * is verified here, and a wrong element type fails later when an element is read.
     */
    fun getAllEnrollmentIdFromRawList(): ArrayList<String> {
        return SpayCardFactory.getSpayCardOpFactory(SpayCardOpCommands.GET_ENROLLMENT_ID_LIST).handleCommand(variableHolder, null) as ArrayList<String>
    }

    /**
     * The safe cast gives null both when the handler finds no card and when it returns something
     * other than a CardInfoVO, so callers cannot tell these apart.
     */
    fun getCardInfo(enrollmentId: String?): CardInfoVO? {
        return SpayCardFactory.getSpayCardOpFactory(SpayCardOpCommands.GET_CARD_INFO).handleCommand(
                variableHolder,
                arrayOf<Any?>(enrollmentId)
        ) as?CardInfoVO
    }

    /**
     * Looks up by token id instead of enrollment id and shares the null-on-miss behaviour of the
     * safe cast.
     */
    fun getCardInfoByTokenIdFromRawList(tokenId: String?): CardInfoVO? {
        return SpayCardFactory.getSpayCardOpFactory(SpayCardOpCommands.GET_CARD_INFO_BY_TOKEN_ID).handleCommand(
                variableHolder,
                arrayOf<Any?>(tokenId)
        ) as?CardInfoVO
    }

    /**
     * Same lookup shape as getCardInfo but uses the raw-list Op command; the lookup key is still
     * the enrollment id.
     */
    fun getCardInfoFromRawList(enrollmentId: String?): CardInfoVO? {
        return SpayCardFactory.getSpayCardOpFactory(SpayCardOpCommands.GET_CARD_INFO_RAW_LIST).handleCommand(
                variableHolder,arrayOf<Any?>(enrollmentId)) as?CardInfoVO
    }

    /**
     * Elements are typed nullable, so callers must handle null entries; the list cast itself is
     * unchecked.
     */
    fun getCardInfoListAll(): ArrayList<CardInfoVO?> {
        return SpayCardFactory.getSpayCardOpFactory(SpayCardOpCommands.GET_CARD_INFO_LIST).handleCommand(variableHolder, null) as ArrayList<CardInfoVO?>
    }

    /**
     * Takes no arguments and returns the handler's String; a null result makes the non-nullable
     * cast throw.
     */
    fun getCardNetworkIssuerForApiHeader(): String {
        return SpayCardFactory.getSpayCardOpFactory(SpayCardOpCommands.GET_NETWORK_ISSUER).handleCommand(variableHolder, null) as String
    }

    /**
     * The handler reads arguments by position, so the order cardInfo, locale, limitDays,
     * limitCount must stay as is; the two limits are boxed explicitly as Integer.
     */
    fun getFilteredReceiptInfo(cardInfo: CardInfoVO?, locale: Locale?, limitDays: Int, limitCount: Int): ArrayList<ReceiptInfoVO> {
        return SpayCardFactory.getSpayCardDBFactory(SpayCardDBCommands.GET_RECEIPT_INFO_LIST_FILTERED).handleCommand(
                variableHolder,
                arrayOf<Any?>(
                        cardInfo,
                        locale,
                        Integer.valueOf(limitDays),
                        Integer.valueOf(limitCount)
                )
        ) as ArrayList<ReceiptInfoVO>
    }

    /**
     * Builds a CardInfoVO holding only the enrollment id and delegates to the CardInfoVO overload;
     * calling getIdvInfoListAll(null, list) is ambiguous between the two overloads and needs a
     * typed null.
     */
    fun getIdvInfoListAll(inEnrollmentId: String?, outDataList: ArrayList<IdvInfoVO?>?): Boolean {
        return getIdvInfoListAll(CardInfoVO(inEnrollmentId), outDataList)
    }

    /**
     * Uses the DB factory rather than the Op factory, yet returns a CardInfoVO through a safe
     * cast, so a miss gives null.
     */
    fun getIssueTnc(enrollmentId: String?): CardInfoVO? {
        return SpayCardFactory.getSpayCardDBFactory(SpayCardDBCommands.GET_ISSUE_TNC).handleCommand(
                variableHolder,
                arrayOf<Any?>(enrollmentId)
        ) as?CardInfoVO
    }

    /**
     * outData is an out-parameter: the handler writes results into the caller's list, and the
     * Boolean return only reports how the command ended.
     */
    fun getPartnerInfoByType(id: String?, type: String?, outData: ArrayList<PartnerInfoVO>?): Boolean {
        return SpayCardFactory.getSpayCardDBFactory(SpayCardDBCommands.GET_PARTNER_INFO_BY_TYPE).handleCommand(
                variableHolder,
                arrayOf<Any?>(id, type, outData)
        ) as Boolean
    }

    /**
     * Queries by transaction id alone, with no card filter, unlike the two-argument
     * getReceiptInfoListAll.
     */
    fun getReceiptInfoByTransactionId(transactionId: String?): ArrayList<ReceiptInfoVO> {
        return SpayCardFactory.getSpayCardDBFactory(SpayCardDBCommands.GET_RECEIPT_INFO_LIST_BY_TRANSACTION_ID).handleCommand(
                variableHolder,
                arrayOf<Any?>(transactionId)
        ) as ArrayList<ReceiptInfoVO>
    }

    /**
     * Receipts for one card; the overload at getReceiptInfoListAll(cardInfo, transactionID)
     * narrows this by transaction id.
     */
    fun getReceiptInfoListAll(cardInfo: CardInfoVO?): ArrayList<ReceiptInfoVO> {
        return SpayCardFactory.getSpayCardDBFactory(SpayCardDBCommands.GET_RECEIPT_INFO_LIST).handleCommand(
                variableHolder,
                arrayOf<Any?>(cardInfo)
        ) as ArrayList<ReceiptInfoVO>
    }

    /**
     * Takes no arguments and returns an unchecked ArrayList<String> built by the Op handler from
     * holder state.
     */
    fun getUnregisteredStateEnrollmentIdList(): ArrayList<String> {
        return SpayCardFactory.getSpayCardOpFactory(SpayCardOpCommands.GET_UNREGISTERED_STATE_LIST).handleCommand(variableHolder, null) as ArrayList<String>
    }

    /**
     * A null or non-Boolean handler result makes the cast throw rather than returning false.
     */
    fun hasUnCompleteCardState(): Boolean {
        return SpayCardFactory.getSpayCardOpFactory(SpayCardOpCommands.HAS_UN_COMPLETE_CARD_STATE).handleCommand(variableHolder, null) as Boolean
    }

    /**
     * order is boxed automatically into the Any? array, after the card.
     */
    fun insertCardInfo(card: CardInfoVO?, order: Int): Boolean {
        return SpayCardFactory.getSpayCardDBFactory(SpayCardDBCommands.INSERT_CARD).handleCommand(
                variableHolder,
                arrayOf<Any?>(card, order)
        ) as Boolean
    }

    /**
     * Passes this manager after the IDV record so the handler can call back into it.
     */
    fun insertIdvInfo(idvInfo: IdvInfoVO?): Boolean {
        return SpayCardFactory.getSpayCardDBFactory(SpayCardDBCommands.INSERT_IDV_INFO).handleCommand(
                variableHolder,
                arrayOf<Any?>(idvInfo, this)
        ) as Boolean
    }

    /**
     * Single-argument DB command; the handler decides what counts as an existing partner.
     */
    fun insertPartnerInfo(partnerInfo: PartnerInfoVO?): Boolean {
        return SpayCardFactory.getSpayCardDBFactory(SpayCardDBCommands.INSERT_PARTNER_INFO).handleCommand(
                variableHolder,
                arrayOf<Any?>(partnerInfo)
        ) as Boolean
    }

    /**
     * Mirrors updateReceiptInfo and deleteReceiptInfo, which send the same single ReceiptInfoVO
     * shape.
     */
    fun insertReceiptInfo(receipt: ReceiptInfoVO?): Boolean {
        return SpayCardFactory.getSpayCardDBFactory(SpayCardDBCommands.INSERT_RECEIPT_INFO).handleCommand(
                variableHolder,
                arrayOf<Any?>(receipt)
        ) as Boolean
    }

    /**
     * Passes enrollmentId and this manager; compare isOtpVerifyIdvAvailable, which takes the same
     * arguments but returns an Int instead of a Boolean.
     */
    fun isOtpSelectIdvAvailable(enrollmentId: String?): Boolean {
        return SpayCardFactory.getSpayCardOpFactory(SpayCardOpCommands.IS_SELECT_IDV_AVAILABLE).handleCommand(
                variableHolder,
                arrayOf<Any?>(enrollmentId, this)
        ) as Boolean
    }

    /**
     * Returns the handler's Int unchanged; its meaning is defined by the IS_VERIFY_IDV_AVAILABLE
     * handler, not here.
     */
    fun isOtpVerifyIdvAvailable(enrollmentId: String?): Int {
        return SpayCardFactory.getSpayCardOpFactory(SpayCardOpCommands.IS_VERIFY_IDV_AVAILABLE).handleCommand(
                variableHolder,
                arrayOf<Any?>(enrollmentId, this)
        ) as Int
    }

    /**
     * Goes through the DB factory with this manager as the only argument, unlike
     * reSyncFromRawData, which uses the Op factory and no arguments; any result is discarded.
     */
    fun reSyncFromDB() {
        SpayCardFactory.getSpayCardDBFactory(SpayCardDBCommands.RE_SYNC_CARD).handleCommand(
                variableHolder,
                arrayOf<Any?>(this)
        )
    }

    /**
     * Rebuilds from the data already held rather than from the database; any return value is
     * ignored.
     */
    fun reSyncFromRawData() {
        SpayCardFactory.getSpayCardOpFactory(SpayCardOpCommands.RE_SYNC_RAW_DATA).handleCommand(variableHolder, null)
    }

    /**
     * Clears the flag unconditionally; the Intent overload below clears it only for the matching
     * action.
     */
    fun resetCardChangedEventSentFlag() {
        variableHolder.bCardChangedEventSent = false
    }

    /**
     * Passes this manager so the download handler can call back into it; the Boolean comes
     * straight from the handler.
     */
    fun retryCardArtDownload(): Boolean {
        return SpayCardFactory.getSpayCardOpFactory(SpayCardOpCommands.RETRY_CARD_ART_DOWNLOAD).handleCommand(
                variableHolder,
                arrayOf<Any?>(this)
        ) as Boolean
    }

    /**
     * Argument order is enrollmentId, boxed state, this manager; the same three-slot pattern
     * recurs in the IDV and masking updates below.
     */
    fun setCardState(enrollmentId: String?, state: Int): Boolean {
        return SpayCardFactory.getSpayCardDBFactory(SpayCardDBCommands.SET_CARD_STATE).handleCommand(
                variableHolder,
                arrayOf<Any?>(
                        enrollmentId,
                        Integer.valueOf(state),
                        this
                )
        ) as Boolean
    }

    /**
     * Two strings and no manager reference, so this handler cannot call back into the manager.
     */
    fun setTokenId(enrollmentId: String?, tokenID: String?): Boolean {
        return SpayCardFactory.getSpayCardDBFactory(SpayCardDBCommands.SET_TOKEN_ID).handleCommand(
                variableHolder,
                arrayOf<Any?>(enrollmentId, tokenID)
        ) as Boolean
    }

    fun setTokenLastFour(enrollmentId: String?, tokenLastFour: String?): Boolean {
        return SpayCardFactory.getSpayCardDBFactory(SpayCardDBCommands.SET_TOKEN_LAST_FOUR).handleCommand(
                variableHolder,
                arrayOf<Any?>(enrollmentId, tokenLastFour)
        ) as Boolean
    }

    /**
     * transitSupport is boxed explicitly, and, unlike setCardState, no manager reference is
     * appended.
     */
    fun setTransitSupport(enrollmentId: String?, transitSupport: Int): Boolean {
        return SpayCardFactory.getSpayCardDBFactory(SpayCardDBCommands.SET_TRANSIT_SUPPORT).handleCommand(
                variableHolder,
                arrayOf<Any?>(
                        enrollmentId,
                        Integer.valueOf(transitSupport)
                )
        ) as Boolean
    }

    /**
     * The whole card record is sent together with this manager, for the handler to use when
     * updating.
     */
    fun updateCard(card: CardInfoVO?): Boolean {
        return SpayCardFactory.getSpayCardDBFactory(SpayCardDBCommands.UPDATE_CARD).handleCommand(
                variableHolder,
                arrayOf<Any?>(card, this)
        ) as Boolean
    }

    /**
     * Keyed by the card-art file name; updateCardArtUriByUrl does the same keyed by source URL.
     */
    fun updateCardArtUriByFileName(name: String?, uri: String?): Boolean {
        return SpayCardFactory.getSpayCardDBFactory(SpayCardDBCommands.UPDATE_CARD_ART_URI_BY_FILE_NAME).handleCommand(
                variableHolder,
                arrayOf<Any?>(name, uri)
        ) as Boolean
    }

    fun updateCardArtUriByUrl(url: String?, uri: String?): Boolean {
        return SpayCardFactory.getSpayCardDBFactory(SpayCardDBCommands.UPDATE_CARD_ART_URI_BY_URL).handleCommand(
                variableHolder,
                arrayOf<Any?>(url, uri)
        ) as Boolean
    }

    /**
     * Each of the IDV updates from here on sends enrollmentId, a value and then this manager, in
     * that order.
     */
    fun updateIdvLastSelectedId(enrollmentId: String?, value: String?): Boolean {
        return SpayCardFactory.getSpayCardDBFactory(SpayCardDBCommands.UPDATE_IDV_LAST_SELECTED_ID).handleCommand(
                variableHolder,
                arrayOf<Any?>(enrollmentId, value, this)
        ) as Boolean
    }

    fun updateIdvMaxRequest(enrollmentId: String?, value: Int): Boolean {
        return SpayCardFactory.getSpayCardDBFactory(SpayCardDBCommands.UPDATE_IDV_MAX_REQUEST).handleCommand(
                variableHolder,
                arrayOf<Any?>(
                        enrollmentId,
                        Integer.valueOf(value),
                        this
                )
        ) as Boolean
    }

    fun updateIdvMaxRetry(enrollmentId: String?, value: Int): Boolean {
        return SpayCardFactory.getSpayCardDBFactory(SpayCardDBCommands.UPDATE_IDV_MAX_RETRY).handleCommand(
                variableHolder,
                arrayOf<Any?>(
                        enrollmentId,
                        Integer.valueOf(value),
                        this
                )
        ) as Boolean
    }

    fun updateIdvRequestCount(enrollmentId: String?, value: Int): Boolean {
        return SpayCardFactory.getSpayCardDBFactory(SpayCardDBCommands.UPDATE_IDV_REQUEST_COUNT).handleCommand(
                variableHolder,
                arrayOf<Any?>(
                        enrollmentId,
                        Integer.valueOf(value),
                        this
                )
        ) as Boolean
    }

    fun updateIdvRetryCount(enrollmentId: String?, value: Int): Boolean {
        return SpayCardFactory.getSpayCardDBFactory(SpayCardDBCommands.UPDATE_IDV_RETRY_COUNT).handleCommand(
                variableHolder,
                arrayOf<Any?>(
                        enrollmentId,
                        Integer.valueOf(value),
                        this
                )
        ) as Boolean
    }

    fun updateIdvRetryExpiryTime(enrollmentId: String?, value: String?): Boolean {
        return SpayCardFactory.getSpayCardDBFactory(SpayCardDBCommands.UPDATE_IDV_RETRY_EXPIRY_TIME).handleCommand(
                variableHolder,
                arrayOf<Any?>(enrollmentId, value, this)
        ) as Boolean
    }

    /**
     * java.lang.Boolean.valueOf boxes the flag explicitly before it goes into the Any? array.
     */
    fun updateIsIdvSelectedExceptOTP(enrollmentId: String?, isIdvSelectedExceptOTP: Boolean): Boolean {
        return SpayCardFactory.getSpayCardDBFactory(SpayCardDBCommands.UPDATE_IS_IDV_SELECTED_EXCEPT_OTP).handleCommand(
                variableHolder,
                arrayOf<Any?>(
                        enrollmentId,
                        java.lang.Boolean.valueOf(isIdvSelectedExceptOTP),
                        this
                )
        ) as Boolean
    }

    fun updateIsMasked(enrollmentId: String?, state: Int): Boolean {
        return SpayCardFactory.getSpayCardDBFactory(SpayCardDBCommands.UPDATE_IS_MASKED).handleCommand(
                variableHolder,
                arrayOf<Any?>(
                        enrollmentId,
                        Integer.valueOf(state),
                        this
                )
        ) as Boolean
    }

    /**
     * Keyed by transaction id rather than enrollment id, and no manager reference is passed.
     */
    fun updateLoanIdReceipt(transactionID: String?, loanId: String?): Boolean {
        return SpayCardFactory.getSpayCardDBFactory(SpayCardDBCommands.UPDATE_RECEIPT_INFO_LOAD_ID).handleCommand(
                variableHolder,
                arrayOf<Any?>(transactionID, loanId)
        ) as Boolean
    }

    fun updatePartnerInfo(partnerInfo: PartnerInfoVO?): Boolean {
        return SpayCardFactory.getSpayCardDBFactory(SpayCardDBCommands.UPDATE_PARTNER_INFO).handleCommand(
                variableHolder,
                arrayOf<Any?>(partnerInfo)
        ) as Boolean
    }

    /**
     * Matches partner rows by URL, whereas updatePartnerUriByPartnerType matches by enrollment id
     * plus partner type.
     */
    fun updatePartnerInfoUriByUrl(url: String?, uri: String?): Boolean {
        return SpayCardFactory.getSpayCardDBFactory(SpayCardDBCommands.UPDATE_PARTNER_INFO_URI_BY_URL).handleCommand(
                variableHolder,
                arrayOf<Any?>(url, uri)
        ) as Boolean
    }

    fun updatePartnerUriByPartnerType(enrollmentId: String?, uri: String?, partnerType: String?): Boolean {
        return SpayCardFactory.getSpayCardDBFactory(SpayCardDBCommands.UPDATE_PARTNER_INFO_URI_BY_PARTNER_TYPE).handleCommand(
                variableHolder,
                arrayOf<Any?>(enrollmentId, uri, partnerType)
        ) as Boolean
    }

    fun updateReceiptInfo(receipt: ReceiptInfoVO?): Boolean {
        return SpayCardFactory.getSpayCardDBFactory(SpayCardDBCommands.UPDATE_RECEIPT_INFO).handleCommand(
                variableHolder,
                arrayOf<Any?>(receipt)
        ) as Boolean
    }

    /**
     * The value is boxed and followed by this manager, like the IDV updates.
     */
    fun updateStoreSignature(enrollmentId: String?, value: Int): Boolean {
        return SpayCardFactory.getSpayCardDBFactory(SpayCardDBCommands.UPDATE_STORE_SIGNATURE).handleCommand(
                variableHolder,
                arrayOf<Any?>(
                        enrollmentId,
                        Integer.valueOf(value),
                        this
                )
        ) as Boolean
    }

    /**
     * Target of the String overload; the handler fills outDataList in place and returns a Boolean
     * status.
     */
    fun getIdvInfoListAll(inCardInfo: CardInfoVO?, outDataList: ArrayList<IdvInfoVO?>?): Boolean {
        return SpayCardFactory.getSpayCardDBFactory(SpayCardDBCommands.GET_IDV_INFO_LIST).
                handleCommand(variableHolder,arrayOf<Any?>(inCardInfo,outDataList)) as Boolean
    }

    /**
     * Example: flag true and the action equal to the CHANGED string clears the flag to false; a
     * false flag, a null intent or any other action leaves it as it was.
     */
    fun resetCardChangedEventSentFlag(intent: Intent?) {
        if (variableHolder.bCardChangedEventSent && intent != null) {
            // Kotlin == is null-safe, so an intent with a null action just compares unequal
            // instead of throwing.
            if ("com.samsung.android.samsungpay.gear.action.SpayCardManager.CHANGED" == intent.action) {
                variableHolder.bCardChangedEventSent = false
            }
        }
    }

    /**
     * Wraps the id in a CardInfoVO so the private overload and its handler get the object form.
     */
    fun deleteIdvInfo(enrollmentId: String?): Boolean {
        return deleteIdvInfo(
                CardInfoVO(
                        enrollmentId
                )
        )
    }

    /**
     * deleteReceiptInfo(null) cannot compile, since it is ambiguous between this overload and the
     * CardInfoVO one, so callers must pass a typed null.
     */
    fun deleteReceiptInfo(receipt: ReceiptInfoVO?): Boolean {
        return SpayCardFactory.getSpayCardDBFactory(SpayCardDBCommands.DELETE_RECEIPT_INFO_BY_RECEIPT_INFO).handleCommand(
                variableHolder,
                arrayOf<Any?>(receipt)
        ) as Boolean
    }

    /**
     * Narrows the per-card receipt list by transaction id; both values are passed in this order.
     */
    fun getReceiptInfoListAll(cardInfo: CardInfoVO?, transactionID: String?): ArrayList<ReceiptInfoVO> {
        return SpayCardFactory.getSpayCardDBFactory(SpayCardDBCommands.GET_RECEIPT_INFO_LIST_TRANSACTION_ID).handleCommand(
                variableHolder,
                arrayOf<Any?>(cardInfo, transactionID)
        ) as ArrayList<ReceiptInfoVO>
    }

    /**
     * Stores the listener in the holder, where any handler given the holder can reach it; this
     * class offers no way to remove one.
     */
    fun addCardDeletionListener(l: ICardDeletionListener) {
        variableHolder.cardDeletionListeners.add(l)
    }

    /**
     * Reads the holder's property directly, without going through the factory.
     */
    fun getCardInfoRawList(): ArrayList<CardInfoVO> {
        return variableHolder.cardInfoRawList
    }

    /**
     * Reports the flag set by setCardChangedEventSent and cleared by either reset method.
     */
    fun isCardChanged(): Boolean {
        return variableHolder.bCardChangedEventSent
    }

    /**
     * Hands all three arguments unchanged to SpayCardManagerInternal.scheduleBroadcast and does
     * not touch the holder.
     */
    fun sendBroadcast(refID: String?, action: Int, imageType: String?) {
        SpayCardManagerInternal.scheduleBroadcast(refID, action, imageType)
    }

    /**
     * Sets the flag that resetCardChangedEventSentFlag(intent) later clears when the matching
     * action arrives.
     */
    fun setCardChangedEventSent() {
        variableHolder.bCardChangedEventSent = true
    }
}
