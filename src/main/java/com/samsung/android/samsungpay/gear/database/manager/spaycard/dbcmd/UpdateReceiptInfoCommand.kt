/*
 * Copies eighteen fields of a ReceiptInfoVO into one ReceiptInfoUpdateHelper keyed by the
 * receipt's uniqueKey and writes them in a single database update. On success it schedules a
 * broadcast for the receipt's card through SpayCardManagerInternal; on failure nothing is
 * broadcast. A wrong argument count or a null or mistyped argument returns false before the
 * database is touched.
 */
package com.samsung.android.samsungpay.gear.database.manager.spaycard.dbcmd

import com.samsung.android.samsungpay.gear.database.manager.SpayDBManager
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.ReceiptInfoUpdateHelper
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.ReceiptInfoVO
import com.samsung.android.samsungpay.gear.database.manager.spaycard.ISpayCardDBCommand
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardManagerInternal
import com.samsung.android.samsungpay.gear.database.manager.spaycard.SpayCardVariableHolder
import unnamed.Logger2

class UpdateReceiptInfoCommand : ISpayCardDBCommand {

    override fun handleCommand(holder: SpayCardVariableHolder, objects: Array<Any?>): Any? {
        Logger2.logInfo("UpdateReceiptInfoCommand", "UpdateReceiptInfoCommand")
        if (objects.size != 1) {
            Logger2.logDebug("UpdateReceiptInfoCommand", "wrong argument")
            return false
        }
        // A null or non-ReceiptInfoVO element returns false here.
        val updateData: ReceiptInfoVO = objects[0] as? ReceiptInfoVO ?: return false
        // uniqueKey selects the row, while cardId is not passed to the helper and is used only for
        // the broadcast below.
        val update = SpayDBManager.getInstance().update(
                ReceiptInfoUpdateHelper(updateData.uniqueKey)
                        .setAmount(updateData.amount)
                        .setApprovalDate(updateData.approvalDate)
                        .setApprovalTime(updateData.approvalTime)
                        .setApprovalNum(updateData.approvalNum)
                        .setTransactionType(updateData.transactionType)
                        .setTransactionStatus(updateData.transactionStatus)
                        .setOriginalAmount(updateData.originalAmount)
                        .setLoanId(updateData.loanId)
                        .setMerchantId(updateData.merchantId)
                        .setBookingDate(updateData.bookingDate)
                        .setValueDate(updateData.valueDate)
                        .setSenderName(updateData.senderName)
                        .setSenderIban(updateData.senderIban)
                        .setReceiverName(updateData.receiverName)
                        .setReceiverIban(updateData.receiverIban)
                        .setMandateReference(updateData.mandateReference)
                        .setPromotionId(updateData.promotionId)
                        .setPromotionInterestRate(updateData.promotionInterestRate))
        // result code 2 means the update succeeded
        return if (update.getResultCode() == 2) {
            // The broadcast is scheduled only after the write succeeds, with the card id, code 803
            // and null as the third argument.
            SpayCardManagerInternal.scheduleBroadcast(updateData.cardId, 803, null)
            true
        } else {
            false
        }
    }

    companion object {
    }
}
