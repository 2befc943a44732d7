package unnamed;

import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.ReceiptInfoVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Merges freshly fetched receipts into the ones stored for a card. Receipts are matched by their
 * transaction id: an unknown one is inserted, a known one whose status changed is updated, and
 * both kinds are the receipts to announce. A known receipt with the same status is left alone.
 */
public class ReceiptMerger {
    private static final String TAG = "ReceiptMerger";

    public final List<ReceiptInfoVO> newReceipts;
    public final Map<String, ReceiptInfoVO> localByKey = new HashMap<>();
    public final List<ReceiptInfoVO> notifyReceipts = new ArrayList<>();

    public ReceiptMerger(List<ReceiptInfoVO> newReceipts, ArrayList<ReceiptInfoVO> localReceipts) {
        this.newReceipts = new ArrayList<>(newReceipts);
        if (localReceipts != null) {
            for (ReceiptInfoVO receipt : localReceipts) {
                localByKey.put(receipt.getUniqueKey(), receipt);
            }
        }
    }

    /**
     * Writes the inserts and updates to the store and collects the receipts to announce.
     */
    public void saveTo(SpayCardManager cardManager) {
        notifyReceipts.clear();
        int inserted = 0;
        int updated = 0;
        for (ReceiptInfoVO receipt : newReceipts) {
            ReceiptInfoVO stored = localByKey.get(receipt.getUniqueKey());
            if (stored == null) {
                if (cardManager.insertReceipt(receipt)) {
                    inserted++;
                }
                localByKey.put(receipt.getUniqueKey(), receipt);
                notifyReceipts.add(receipt);
            } else if (!TextUtils.equals(stored.transactionStatus, receipt.transactionStatus)) {
                if (cardManager.updateReceipt(receipt)) {
                    updated++;
                }
                localByKey.put(receipt.getUniqueKey(), receipt);
                notifyReceipts.add(receipt);
            }
        }
        WpLogger.logVerbose(TAG, "inserted " + inserted + ", updated " + updated);
    }

    public List<ReceiptInfoVO> getNotifyReceipts() {
        return notifyReceipts;
    }
}
