/*
 * Turns a command enum value into a newly built command object that the caller then runs through
 * its interface. getSpayCardDBFactory maps SpayCardDBCommands constants to classes from the dbcmd
 * package, typed as ISpayCardDBCommand. getSpayCardOpFactory maps SpayCardOpCommands constants to
 * classes from the opcmd package, typed as ISpayCardOpCommand. The factory keeps no state of its
 * own, and the two methods do not depend on each other. A caller chooses a constant, calls the
 * matching method, and gets back an object ready to use.
 */
package com.samsung.android.samsungpay.gear.database.manager.spaycard

import com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd.DeleteCardCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd.DeleteIdvInfoCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd.DeletePartnerInfoByTypeNameCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd.DeleteReceiptInfoByCardInfoCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd.DeleteReceiptInfoByReceiptInfoCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd.GetIdvInfoListCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd.GetIssueTncCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd.GetPartnerInfoByTypeCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd.GetReceiptInfoListByTransactionIdCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd.GetReceiptInfoListCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd.GetReceiptInfoListFilteredCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd.GetReceiptInfoListTransactionIdCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd.InsertCardCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd.InsertIdvInfoCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd.InsertPartnerInfoCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd.InsertReceiptInfoCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd.ReSyncCardCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd.SetCardStateCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd.SetTokenIdCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd.SetTokenLastFourCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd.SetTransitSupportCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd.UpdateCardArtUriByFileNameCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd.UpdateCardArtUriByUrlCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd.UpdateCardCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd.UpdateIdvLastSelectedIdCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd.UpdateIdvMaxRequestCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd.UpdateIdvMaxRetryCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd.UpdateIdvRequestCountCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd.UpdateIdvRetryCountCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd.UpdateIdvRetryExpiryTimeCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd.UpdateIsMaskedCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd.UpdatePartnerInfoCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd.UpdatePartnerInfoUriByPartnerTypeCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd.UpdatePartnerInfoUriByUrlCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd.UpdateReceiptInfoCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd.UpdateReceiptInfoLoadIdCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd.UpdateSelectedExceptOTPCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd.UpdateStoreSignatureCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.opcmd.CheckIsSelectIdvAvailableCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.opcmd.CheckIsVerifyIdvAvailableCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.opcmd.ClearCardCacheCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.opcmd.GetCardInfoByTokenIdCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.opcmd.GetCardInfoCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.opcmd.GetCardInfoListCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.opcmd.GetCardInfoRawListCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.opcmd.GetCountNotActiveCardCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.opcmd.GetEnrollmentIdListCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.opcmd.GetNetworkIssuerCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.opcmd.GetUnregisteredStateListCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.opcmd.HasUnCompleteCardStateCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.opcmd.ReSyncRawDataCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.opcmd.RetryCardArtDownloadCommand

/**
 * A Kotlin object is a single shared instance, and this one has no fields. Its methods only map an
 * input to an output, so any number of callers can use the factory without affecting one another
 * through it.
 */
object SpayCardFactory {
    /**
     * Switches on the constant and calls a no-argument constructor in the matching branch. Each
     * call therefore returns a new instance: two calls with INSERT_CARD give two separate
     * InsertCardCommand objects, and no command state passes from one call to the next through
     * this method.
     */
    fun getSpayCardDBFactory(command : SpayCardDBCommands): ISpayCardDBCommand {
        // The declared interface type forces every branch's class to implement ISpayCardDBCommand.
        // There is no else branch, so the when expression must cover every SpayCardDBCommands
        // constant. Adding a constant without a branch is a compile error, not a silent
        // fall-through at runtime.
        val spayCardDBCmd : ISpayCardDBCommand = when (command) {
            // Branches are grouped loosely by name prefix: card rows first, then IDV info, then
            // receipts, partner info and card art. Each constant appears once, so the order of
            // branches does not change which class is built.
            SpayCardDBCommands.INSERT_CARD -> {
                InsertCardCommand()
            }
            SpayCardDBCommands.UPDATE_CARD -> {
                UpdateCardCommand()
            }

            SpayCardDBCommands.DELETE_CARD -> {
                DeleteCardCommand()
            }
            SpayCardDBCommands.SET_CARD_STATE -> {
                SetCardStateCommand()
            }
            SpayCardDBCommands.SET_TOKEN_ID -> {
                SetTokenIdCommand()
            }
            SpayCardDBCommands.SET_TOKEN_LAST_FOUR -> {
                SetTokenLastFourCommand()
            }
            SpayCardDBCommands.SET_TRANSIT_SUPPORT -> {
                SetTransitSupportCommand()
            }
            SpayCardDBCommands.RE_SYNC_CARD -> {
                ReSyncCardCommand()
            }
            SpayCardDBCommands.UPDATE_IS_MASKED -> {
                UpdateIsMaskedCommand()
            }
            SpayCardDBCommands.GET_IDV_INFO_LIST -> {
                GetIdvInfoListCommand()
            }
            SpayCardDBCommands.INSERT_IDV_INFO -> {
                InsertIdvInfoCommand()
            }
            // The constant name (UPDATE_IS_IDV_SELECTED_EXCEPT_OTP) and the class name
            // (UpdateSelectedExceptOTPCommand) differ. Searching for one name will not find the
            // other.
            SpayCardDBCommands.UPDATE_IS_IDV_SELECTED_EXCEPT_OTP -> {
                UpdateSelectedExceptOTPCommand()
            }
            SpayCardDBCommands.UPDATE_STORE_SIGNATURE -> {
                UpdateStoreSignatureCommand()
            }
            // The IDV limit and counter updates come in pairs: MAX_REQUEST with REQUEST_COUNT, and
            // MAX_RETRY with RETRY_COUNT. Each goes to its own class. All of them return the same
            // interface, so wiring a constant to its partner's class would still compile.
            SpayCardDBCommands.UPDATE_IDV_MAX_REQUEST -> {
                UpdateIdvMaxRequestCommand()
            }
            SpayCardDBCommands.UPDATE_IDV_REQUEST_COUNT -> {
                UpdateIdvRequestCountCommand()
            }
            SpayCardDBCommands.UPDATE_IDV_MAX_RETRY -> {
                UpdateIdvMaxRetryCommand()
            }
            SpayCardDBCommands.UPDATE_IDV_RETRY_COUNT -> {
                UpdateIdvRetryCountCommand()
            }
            SpayCardDBCommands.UPDATE_IDV_RETRY_EXPIRY_TIME -> {
                UpdateIdvRetryExpiryTimeCommand()
            }
            SpayCardDBCommands.UPDATE_IDV_LAST_SELECTED_ID -> {
                UpdateIdvLastSelectedIdCommand()
            }
            SpayCardDBCommands.DELETE_IDV_INFO -> {
                DeleteIdvInfoCommand()
            }
            SpayCardDBCommands.GET_ISSUE_TNC -> {
                GetIssueTncCommand()
            }
            SpayCardDBCommands.GET_RECEIPT_INFO_LIST -> {
                GetReceiptInfoListCommand()
            }
            // This constant and GET_RECEIPT_INFO_LIST_BY_TRANSACTION_ID below differ only by "BY",
            // and each maps to a different class. Swapping the two branches would send callers to
            // the other query with no compiler warning.
            SpayCardDBCommands.GET_RECEIPT_INFO_LIST_TRANSACTION_ID -> {
                GetReceiptInfoListTransactionIdCommand()
            }

            SpayCardDBCommands.GET_RECEIPT_INFO_LIST_BY_TRANSACTION_ID -> {
                GetReceiptInfoListByTransactionIdCommand()
            }

            SpayCardDBCommands.GET_RECEIPT_INFO_LIST_FILTERED -> {
                GetReceiptInfoListFilteredCommand()
            }

            // The two receipt deletions are told apart by suffix: BY_CARD_INFO here and
            // BY_RECEIPT_INFO next. Keep each one paired with the class of the same suffix.
            SpayCardDBCommands.DELETE_RECEIPT_INFO_BY_CARD_INFO -> {
                DeleteReceiptInfoByCardInfoCommand()
            }

            SpayCardDBCommands.DELETE_RECEIPT_INFO_BY_RECEIPT_INFO -> {
                DeleteReceiptInfoByReceiptInfoCommand()
            }

            SpayCardDBCommands.INSERT_RECEIPT_INFO -> {
                InsertReceiptInfoCommand()
            }

            SpayCardDBCommands.UPDATE_RECEIPT_INFO -> {
                UpdateReceiptInfoCommand()
            }

            SpayCardDBCommands.UPDATE_RECEIPT_INFO_LOAD_ID -> {
                UpdateReceiptInfoLoadIdCommand()
            }

            // Partner-info commands follow. Two URI updates are keyed differently: BY_URL here and
            // BY_PARTNER_TYPE further down. Only the suffix in the constant chooses between them.
            SpayCardDBCommands.INSERT_PARTNER_INFO -> {
                InsertPartnerInfoCommand()
            }

            SpayCardDBCommands.GET_PARTNER_INFO_BY_TYPE -> {
                GetPartnerInfoByTypeCommand()
            }

            SpayCardDBCommands.UPDATE_PARTNER_INFO_URI_BY_URL -> {
                UpdatePartnerInfoUriByUrlCommand()
            }

            SpayCardDBCommands.UPDATE_PARTNER_INFO -> {
                UpdatePartnerInfoCommand()
            }

            SpayCardDBCommands.UPDATE_PARTNER_INFO_URI_BY_PARTNER_TYPE -> {
                UpdatePartnerInfoUriByPartnerTypeCommand()
            }

            SpayCardDBCommands.DELETE_PARTNER_INFO_BY_TYPE_NAME -> {
                DeletePartnerInfoByTypeNameCommand()
            }

            // Card-art URI updates have the same two-way split, by URL or by file name. Each
            // suffix maps to the class with the same suffix.
            SpayCardDBCommands.UPDATE_CARD_ART_URI_BY_URL -> {
                UpdateCardArtUriByUrlCommand()
            }

            SpayCardDBCommands.UPDATE_CARD_ART_URI_BY_FILE_NAME -> {
                UpdateCardArtUriByFileNameCommand()
            }
        }
        // The result is never null: the type is non-nullable, and every branch builds an object.
        return spayCardDBCmd
    }
    /**
     * Uses the same pattern for operation commands. The when covers all 14 constants declared in
     * SpayCardOpCommands. The branch order differs from the declaration order, which is harmless
     * because matching goes by constant, not by position.
     */
    fun getSpayCardOpFactory(command : SpayCardOpCommands): ISpayCardOpCommand {
        // Typing this value as ISpayCardOpCommand keeps the opcmd classes separate from the DB
        // ones. Passing a DB command here fails to compile because the parameter is a different
        // enum type.
        val spayCardOpCmd : ISpayCardOpCommand = when (command) {
            SpayCardOpCommands.GET_CARD_INFO_RAW_LIST -> {
                GetCardInfoRawListCommand()
            }
            SpayCardOpCommands.GET_CARD_INFO_LIST -> {
                GetCardInfoListCommand()
            }
            SpayCardOpCommands.RE_SYNC_RAW_DATA -> {
                ReSyncRawDataCommand()
            }
            SpayCardOpCommands.CLEAR_CARD_CACHE -> {
                ClearCardCacheCommand()
            }
            SpayCardOpCommands.GET_CARD_INFO -> {
                GetCardInfoCommand()
            }
            SpayCardOpCommands.HAS_UN_COMPLETE_CARD_STATE -> {
                HasUnCompleteCardStateCommand()
            }
            SpayCardOpCommands.GET_UNREGISTERED_STATE_LIST -> {
                GetUnregisteredStateListCommand()
            }
            SpayCardOpCommands.GET_ENROLLMENT_ID_LIST -> {
                GetEnrollmentIdListCommand()
            }
            SpayCardOpCommands.GET_CARD_INFO_BY_TOKEN_ID -> {
                GetCardInfoByTokenIdCommand()
            }
            SpayCardOpCommands.RETRY_CARD_ART_DOWNLOAD -> {
                RetryCardArtDownloadCommand()
            }
            // Both IS_*_AVAILABLE constants map to classes named with a Check prefix rather than
            // the constant's own wording.
            SpayCardOpCommands.IS_VERIFY_IDV_AVAILABLE -> {
                CheckIsVerifyIdvAvailableCommand()
            }
            SpayCardOpCommands.IS_SELECT_IDV_AVAILABLE -> {
                CheckIsSelectIdvAvailableCommand()
            }
            SpayCardOpCommands.GET_COUNT_NOT_ACTIVE_CARD -> {
                GetCountNotActiveCardCommand()
            }
            SpayCardOpCommands.GET_NETWORK_ISSUER -> {
                GetNetworkIssuerCommand()
            }
        }
        // Returns a new, non-null command for the caller to run. Nothing is cached between calls.
        return spayCardOpCmd
    }
}
