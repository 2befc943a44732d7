package unnamed

import android.content.Context
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager

/**
 * Answers LAST_TRANSACTION_GET: the id of the newest payment transaction of the stored cards
 * (by approval date and time), or "none" when there is none, as the last path segment of the
 * result URI.
 */
class LastTransactionAction(serviceType: String, args: List<String>, context: Context) :
    ServiceRequest(serviceType, args, context) {

    override fun getResultStringUrl(): String {
        val manager = SpayCardManager.getInstance()
        val newest = manager.getCards()
            .flatMap { card -> manager.getReceipts(card) ?: arrayListOf() }
            .filter { !it.transactionId.isNullOrEmpty() }
            .maxByOrNull { (it.approvalDate ?: "") + (it.approvalTime ?: "") }
        val id = newest?.transactionId ?: "none"
        return "content://com.samsung.android.samsungpay.gear/$serviceType/$id"
    }
}
