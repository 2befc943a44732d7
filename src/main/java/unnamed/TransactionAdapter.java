/*
 * Shows rewards transactions in a RecyclerView, one row per transaction with its date, merchant, a
 * type label and a signed point amount. TransactionType maps each approval-type code string to a
 * label resource and a sign. Any code whose number is odd is treated as a use, which gets a minus
 * sign and the used-text colour in both the type and point views. getItemCount can cap the rows
 * through maxItems, and a click on any row is forwarded to one optional ClickListener without the
 * row's position.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.rewards.global.model.Transaction;

import java.util.Collections;
import java.util.List;

public class TransactionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = "n91";
    public Context context;
    /**
     * Applied as both left and right margin to every row inflated in onCreateViewHolder.
     */
    public int margin;
    /**
     * -1 means no cap on the number of rows shown.
     */
    public int maxItems = -1;
    public ClickListener listener;
    /**
     * Never null once setTransactions has run, which the constructor does.
     */
    public List<Transaction> transactions;

    public interface ClickListener {
        void onClick();
    }

    /**
     * Looks up its child views once when created, so binding only sets text, colours and layout on
     * cached references.
     */
    public static final class TransactionViewHolder extends RecyclerView.ViewHolder {
        public TextView dateView;
        public TextView merchantView;
        public TextView pointView;
        public TextView messageView;
        public LinearLayout layoutView;
        public TextView typeView;

        public TransactionViewHolder(View view) {
            super(view);
            bindViews(view);
        }

        public final void bindViews(View view) {
            this.layoutView = (LinearLayout) view.findViewById(R.id.rewards_transaction_list_layout);
            this.dateView = (TextView) view.findViewById(R.id.rewards_transaction_list_date);
            this.typeView = (TextView) view.findViewById(R.id.rewards_transaction_type);
            this.pointView = (TextView) view.findViewById(R.id.rewards_transaction_point);
            this.merchantView = (TextView) view.findViewById(R.id.rewards_transaction_list_merchant);
            this.messageView = (TextView) view.findViewById(R.id.rewards_transaction_list_message);
        }

        public static TextView getDateView(TransactionViewHolder holder) {
            return holder.dateView;
        }

        public static TextView getMerchantView(TransactionViewHolder holder) {
            return holder.merchantView;
        }

        public static TextView getMessageView(TransactionViewHolder holder) {
            return holder.messageView;
        }

        public static LinearLayout getLayout(TransactionViewHolder holder) {
            return holder.layoutView;
        }

        public static TextView getPointView(TransactionViewHolder holder) {
            return holder.pointView;
        }
    }

    /**
     * Even codes are earning kinds, odd codes are using kinds, and 99 is expiry; the sign and the
     * colour follow the odd/even rule, not the label.
     */
    public enum TransactionType {
        EARNED("00", R.string.global_rewards_earned),
        GRADE_EVENT_EARNED("02", R.string.global_rewards_earned),
        RECEIVE("10", R.string.global_rewards_earned),
        ADJUST_EARNED("20", R.string.global_rewards_earned),
        IMPORT("30", R.string.global_rewards_earned),
        POINT_EARNED("40", R.string.global_rewards_earned),
        USED("01", R.string.global_rewards_used),
        GRADE_EVENT_USED("03", R.string.global_rewards_used),
        SEND("11", R.string.global_rewards_used),
        ADJUST_USED("21", R.string.global_rewards_used),
        EXPORT("31", R.string.global_rewards_used),
        POINT_USED("41", R.string.global_rewards_used),
        EXPIRED("99", R.string.global_rewards_expired);
        
        public String code;
        public int labelResId;
        /**
         * "-" for odd codes and empty otherwise; since 99 is odd, EXPIRED also carries "-".
         */
        public String sign;

        TransactionType(String approvalType, int labelStringId) {
            this.code = approvalType;
            this.labelResId = labelStringId;
            initSign(approvalType);
        }

        // Unknown codes fall back to EXPIRED, USED (odd codes) or EARNED.
        public static TransactionType fromCode(String approvalType) {
            // approvalType must not be null, as equals is called on it. An unlisted code that
            // parses to 5 is odd and yields USED, and one that parses to 4 yields EARNED.
            for (TransactionType transactionType : values()) {
                if (approvalType.equals(transactionType.code)) {
                    return transactionType;
                }
            }
            // The expiry check comes first because 99 is odd and would otherwise resolve to USED.
            return isExpired(approvalType) ? EXPIRED : isUsed(approvalType) ? USED : EARNED;
        }

        public final void initSign(String approvalType) {
            this.sign = isUsed(approvalType) ? "-" : "";
        }

        public static boolean isExpired(String approvalType) {
            return GlobalRewardsUtil.parseIntSafely(approvalType) == 99;
        }

        public static boolean isUsed(String approvalType) {
            return GlobalRewardsUtil.parseIntSafely(approvalType) % 2 != 0;
        }

        public String getSign() {
            return this.sign;
        }

        public int getLabelResId() {
            return this.labelResId;
        }
    }

    /**
     * A null list is accepted and shown as empty.
     */
    public TransactionAdapter(Context context, List list, int rowMargin) {
        Logger2.logInfo(TAG, "GlobalRewardsTransactionAdapter");
        this.context = context;
        setTransactions(list);
        this.margin = rowMargin;
    }

    /**
     * Builds the text as sign plus formatted points, so code "01" with 1500 points shows "-"
     * before the formatted 1500. The colour uses isUsed on the raw code rather than the resolved
     * type, so an expired entry gets the used colour too.
     */
    public final void bindPoint(TransactionViewHolder transactionViewHolder, Transaction transaction) {
        if (transactionViewHolder == null || transaction == null) {
            Logger2.logDebug(TAG, "setPoint() - There is a null object");
            return;
        }
        String pointText = TransactionType.fromCode(transaction.approvalType).getSign() + GlobalRewardsUtil.formatNumber(transaction.point);
        TransactionViewHolder.getPointView(transactionViewHolder).setText(pointText);
        if (TransactionType.isUsed(transaction.approvalType)) {
            TransactionViewHolder.getPointView(transactionViewHolder).setTextColor(ContextCompat.getColor(this.context, R.color.rewards_transactions_history_used_text));
        } else {
            TransactionViewHolder.getPointView(transactionViewHolder).setTextColor(ContextCompat.getColor(this.context, R.color.rewards_transactions_history_primary_text));
        }
    }

    /**
     * Shows the label of the resolved type, so an unknown code gets the label of its fallback
     * type. Colour follows the same odd-code rule as bindPoint.
     */
    public final void bindType(TransactionViewHolder transactionViewHolder, Transaction transaction) {
        if (transactionViewHolder == null || transaction == null) {
            Logger2.logDebug(TAG, "setType() - There is a null object");
            return;
        }
        String label = this.context.getResources().getString(TransactionType.fromCode(transaction.approvalType).getLabelResId());
        transactionViewHolder.typeView.setText(label);
        if (TransactionType.isUsed(transaction.approvalType)) {
            transactionViewHolder.typeView.setTextColor(ContextCompat.getColor(this.context, R.color.rewards_transactions_history_used_text));
        } else {
            transactionViewHolder.typeView.setTextColor(ContextCompat.getColor(this.context, R.color.rewards_transactions_history_primary_text));
        }
    }

    /**
     * The clicked view is ignored and the listener receives no position; with no listener set, the
     * click does nothing.
     */
    private void onItemClicked(View view) {
        ClickListener clickListener = this.listener;
        if (clickListener != null) {
            clickListener.onClick();
        }
    }

    @Override
    public int getItemCount() {
        int size = this.transactions.size();
        int i = this.maxItems;
        if (i != -1 && size > i) {
            size = i;
        }
        return size;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // RecyclerView only asks for positions below getItemCount, so the cap keeps the index
        // inside the list.
        Transaction transaction = this.transactions.get(position);
        TransactionViewHolder transactionViewHolder = (TransactionViewHolder) viewHolder;
        TransactionViewHolder.getDateView(transactionViewHolder).setText(GlobalRewardsUtil.formatDateTime(transaction.date, this.context));
        TransactionViewHolder.getMerchantView(transactionViewHolder).setText(transaction.merchantName);
        bindType(transactionViewHolder, transaction);
        bindPoint(transactionViewHolder, transaction);
        // The message line is hidden on every bind because holders are reused.
        TransactionViewHolder.getMessageView(transactionViewHolder).setVisibility(View.GONE);
        // Height is written through the layout params and reapplied with setLayoutParams so the
        // change takes effect.
        ViewGroup.LayoutParams layoutParams = TransactionViewHolder.getLayout(transactionViewHolder).getLayoutParams();
        layoutParams.height = this.context.getResources().getDimensionPixelSize(R.dimen.rewards_history_list_item_height_default);
        TransactionViewHolder.getLayout(transactionViewHolder).setLayoutParams(layoutParams);
        // Each bind installs a new listener, replacing whatever the recycled row had before.
        viewHolder.itemView.setOnClickListener(view -> onItemClicked(view));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with attachToRoot false still gives the view layout params from the parent,
        // and the cast below relies on them being RecyclerView params.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rewards_view_transaction_container, viewGroup, false);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) inflate.getLayoutParams();
        int horizontalMargin = this.margin;
        layoutParams.rightMargin = horizontalMargin;
        layoutParams.leftMargin = horizontalMargin;
        inflate.setLayoutParams(layoutParams);
        return new TransactionViewHolder(inflate);
    }

    /**
     * Only swaps the list reference, with null replaced by an immutable empty list; no notify call
     * is made here.
     */
    public void setTransactions(List list) {
        this.transactions = list;
        if (list == null) {
            this.transactions = Collections.EMPTY_LIST;
        }
    }
}
