/*
 * Supplies receipt rows to a list view from a private copy of the receipt list. Each row reuses
 * the recycled view or inflates the bill layout, then is bound as a card receipt or an account
 * receipt by the type chosen at construction.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.ReceiptInfoVO;

import java.util.ArrayList;
import java.util.List;

public class ReceiptListAdapter extends BaseAdapter {
    public enum TransactionType {
        CARD_TRANSACTION,
        ACCOUNT_TRANSACTION
    }

    /**
     * Defaults to card receipts when the no-argument constructor is used.
     */
    public TransactionType type = TransactionType.CARD_TRANSACTION;
    public List<ReceiptInfoVO> receipts = new ArrayList<>();

    /**
     * Copies the list, so later changes to the caller's list do not reach the adapter; callers
     * still have to notify the adapter for the list to redraw.
     */
    public void setReceipts(List<ReceiptInfoVO> receipts) {
        this.receipts = new ArrayList<>(receipts);
    }

    public ReceiptListAdapter() {
    }

    public ReceiptListAdapter(TransactionType type) {
        this.type = type;
    }

    @Override
    public int getCount() {
        return receipts.size();
    }

    @Override
    public Object getItem(int position) {
        return receipts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when receipts are reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View receiptView;
        // A recycled row is rebound rather than re-inflated; binding must set every field, or
        // values from an earlier receipt stay visible.
        if (convertView == null) {
            receiptView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_detail_bill, parent, false);
        }else {
            receiptView = convertView;
        }
        if(type.equals(TransactionType.CARD_TRANSACTION)) {
            ReceiptViews.bindCardReceipt(receiptView, receipts.get(position));
        }else {
            ReceiptViews.bindReceipt(receiptView, receipts.get(position), TransactionType.ACCOUNT_TRANSACTION);
        }

        return receiptView;
    }

}
