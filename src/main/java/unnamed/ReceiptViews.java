package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.CurrencyUtil;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.ReceiptInfoVO;

/**
 * Fills one row of a card's transaction list (layout card_detail_bill): who was paid or who paid,
 * when, the amount in its currency, and the transaction status.
 */
public class ReceiptViews {

    /**
     * A card payment: the merchant, the approval date and time, the amount and the status.
     */
    public static void bindCardReceipt(View row, ReceiptInfoVO receipt) {
        String when = join(receipt.approvalDate, receipt.approvalTime);
        bind(row, receipt.merchant, when, receipt, receipt.transactionStatus);
    }

    /**
     * An account transaction: the other party (the sender of money received, otherwise the
     * receiver), the booking date, the amount and the transaction type.
     */
    public static void bindReceipt(View row, ReceiptInfoVO receipt, ReceiptListAdapter.TransactionType type) {
        if (type != ReceiptListAdapter.TransactionType.ACCOUNT_TRANSACTION) {
            bindCardReceipt(row, receipt);
            return;
        }
        String party = !TextUtils.isEmpty(receipt.senderName) ? receipt.senderName : receipt.receiverName;
        if (TextUtils.isEmpty(party)) {
            party = receipt.merchant;
        }
        String when = !TextUtils.isEmpty(receipt.bookingDate) ? receipt.bookingDate : join(receipt.approvalDate, receipt.approvalTime);
        bind(row, party, when, receipt, receipt.transactionType);
    }

    public static void bind(View row, String name, String when, ReceiptInfoVO receipt, String status) {
        setText(row, R.id.receipt_store_name, name);
        setText(row, R.id.receipt_date_time, when);
        setText(row, R.id.receipt_order_total, formatAmount(receipt));
        setText(row, R.id.receipt_transaction_status, status);
    }

    /**
     * The amount as given (for example "-12.50") in its currency; the plain amount when the
     * currency is unknown.
     */
    public static String formatAmount(ReceiptInfoVO receipt) {
        if (TextUtils.isEmpty(receipt.amount)) {
            return "";
        }
        if (TextUtils.isEmpty(receipt.currencyCode)) {
            return receipt.amount;
        }
        try {
            return CurrencyUtil.formatCurrencyValue(receipt.currencyCode, receipt.amount);
        } catch (IllegalArgumentException e) {
            return receipt.amount + " " + receipt.currencyCode;
        }
    }

    public static String join(String date, String time) {
        if (TextUtils.isEmpty(time)) {
            return date == null ? "" : date;
        }
        return TextUtils.isEmpty(date) ? time : date + " " + time;
    }

    public static void setText(View row, int id, String text) {
        TextView view = row.findViewById(id);
        if (view != null) {
            view.setText(text == null ? "" : text);
            view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }
}
