package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitPrice;

import java.util.ArrayList;
import java.util.List;

/**
 * The horizontal list of prices on the purchase and top-up screens. One item is selected at a
 * time; a tap selects it and tells the listener. On the top-up screen an item shows the amount
 * put on the card, on the purchase screen the amount paid.
 */
public class TransitPriceAdapter extends RecyclerView.Adapter<TransitPriceAdapter.PriceViewHolder> {

    public interface OnPriceClickListener {
        void onPriceClick(View view, int position);
    }

    public final Context context;
    public final boolean topUp;
    public final OnPriceClickListener listener;
    public final List<TransitPrice> prices = new ArrayList<>();
    public int selectedPosition = 0;

    public TransitPriceAdapter(Context context, boolean topUp, OnPriceClickListener listener) {
        this.context = context;
        this.topUp = topUp;
        this.listener = listener;
    }

    /**
     * Replaces the list; the first price becomes the selected one.
     */
    public void setPriceList(List<TransitPrice> priceList) {
        prices.clear();
        if (priceList != null) {
            prices.addAll(priceList);
        }
        selectedPosition = 0;
        notifyDataSetChanged();
    }

    /**
     * Half the item margin on each side of an item, none on the outer edges of the first and the
     * last of count items.
     */
    public RecyclerView.ItemDecoration createItemDecoration(int count) {
        final int margin = context.getResources().getDimensionPixelSize(R.dimen.transit_phone_number_item_margin);
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildLayoutPosition(view);
                outRect.top = 0;
                outRect.bottom = 0;
                outRect.left = position == 0 ? 0 : margin / 2;
                outRect.right = position == count - 1 ? 0 : margin / 2;
            }
        };
    }

    @Override
    public PriceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setGravity(Gravity.CENTER);
        return new PriceViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(PriceViewHolder holder, int position) {
        TransitPrice price = prices.get(position);
        int amount = topUp ? price.getTopUpAmount() : price.getPaymentAmount();
        holder.priceView.setText(TransitCardUtils.formatAmount(amount, true));
        holder.priceView.setSelected(position == selectedPosition);
        holder.priceView.setOnClickListener(view -> onItemClick(view, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return prices.size();
    }

    private void onItemClick(View view, int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int previous = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(previous);
        notifyItemChanged(position);
        if (listener != null) {
            listener.onPriceClick(view, position);
        }
    }

    public static class PriceViewHolder extends RecyclerView.ViewHolder {
        public final TextView priceView;

        public PriceViewHolder(TextView itemView) {
            super(itemView);
            priceView = itemView;
        }
    }
}
