/*
 * List adapter that shows payment channels as rows with radio buttons and keeps a single
 * selection. setItems supplies the channels, getItemViewType sorts each into one of three row
 * kinds, and getView inflates or recycles a row, rebinds its click handler and restores its
 * checked state. Selection lives in checkedStates keyed by position rather than in the views, so
 * recycled rows show the right state; a tap clears all stored states, stores the tapped one, tells
 * the listener and redraws.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitPaymentType;

import java.util.ArrayList;
import java.util.HashMap;

public class TransitPaymentAdapter extends BaseAdapter {
    private static final int ITEM_VIEW_TYPE_SAMSUNG = 1;
    private static final int ITEM_VIEW_TYPE_TRANSIT = 0;
    private static final int ITEM_VIEW_TYPE_THIRD_PARTY = 2;
    /**
     * getItemViewType must return values from 0 to this count minus one, which types 0, 1 and 2
     * satisfy, so rows are recycled per type.
     */
    private static final int ITEM_VIEW_TYPE_COUNT = 3;
    /**
     * Null until setItems is called, and getCount reports 0 meanwhile.
     */
    public ArrayList<ETransitPaymentType> items;
    public final LayoutInflater layoutInflater;
    public final OnItemCheckedListener listener;
    /**
     * Checked state per position, keyed by the position as a decimal string; positions without an
     * entry show unchecked.
     */
    public final HashMap<String, Boolean> checkedStates = new HashMap<>();

    public TransitPaymentAdapter(Context context, OnItemCheckedListener listener) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
        // Position 0 is checked before any tap, so the first row starts selected.
        checkedStates.put(String.valueOf(0), true);
    }

    /**
     * Single selection: with {0=true}, a tap on position 2 first gives {0=false}, then stores the
     * button's state after the click, e.g. {0=false, 2=true}, and the redraw unchecks row 0.
     */
    private void onItemClicked(int position, ViewHolder holder, View view) {
        checkedStates.replaceAll(TransitPaymentAdapter::defaultCheckedValue);
        checkedStates.put(String.valueOf(position), holder.radioButton.isChecked());
        listener.onItemChecked(position);
        notifyDataSetChanged();
    }

    /**
     * Used as the function for replaceAll; ignores key and value and always returns false.
     */
    public static Boolean defaultCheckedValue(String key, Boolean value) {
        return false;
    }

    /**
     * Looks up the three views and stores them in the holder on every call, then sets icon and
     * name for the three channels tested; any other channel keeps what the layout shows.
     */
    public final void bindThirdPartyItem(View view, ViewHolder holder, int position) {
        ETransitPaymentType item = items.get(position);
        holder.iconView = view.findViewById(R.id.third_party_pay_method_icon);
        holder.nameText = view.findViewById(R.id.third_party_pay_method_name);
        holder.radioButton = view.findViewById(R.id.third_party_pay_method_radio_button);

        ETransitPaymentType paymentTypeWeChat = ETransitPaymentType.TRANSIT_PAYMENT_CHANNEL_WECHATPAY;
        ETransitPaymentType paymentTypeAlipay = ETransitPaymentType.TRANSIT_PAYMENT_CHANNEL_ALIPAY;
        ETransitPaymentType paymentTypeFree = ETransitPaymentType.TRANSIT_PAYMENT_CHANNEL_FREE;

        if (paymentTypeAlipay.equals(item)) {
            holder.iconView.setImageResource(R.drawable.onlinepay_icon_alipay);
            holder.nameText.setText(R.string.transit_card_online_payment_alipay);
        } else if (paymentTypeWeChat.equals(item)) {
            holder.iconView.setImageResource(R.drawable.onlinepay_icon_wechat);
            holder.nameText.setText(R.string.transit_card_online_payment_wechatpay);
        } else if (paymentTypeFree.equals(item)) {
            holder.iconView.setImageResource(R.drawable.onlinepay_icon_alert);
            holder.nameText.setText(R.string.transit_card_online_payment_free);
        }
    }

    public void setItems(ArrayList<ETransitPaymentType> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The two channels tested first map to type 1, the three after them to type 2, and every
        // other channel to type 0.
        ETransitPaymentType item = items.get(position);

        ETransitPaymentType paymentTypeSamsungPay = ETransitPaymentType.TRANSIT_PAYMENT_CHANNEL_SAMSUNGPAY;
        ETransitPaymentType paymentTypeUnionPay = ETransitPaymentType.TRANSIT_PAYMENT_CHANNEL_UNIONPAY;
        ETransitPaymentType paymentTypeAlipay = ETransitPaymentType.TRANSIT_PAYMENT_CHANNEL_ALIPAY;
        ETransitPaymentType paymentTypeWeChat = ETransitPaymentType.TRANSIT_PAYMENT_CHANNEL_WECHATPAY;
        ETransitPaymentType paymentTypeFree = ETransitPaymentType.TRANSIT_PAYMENT_CHANNEL_FREE;

        if (paymentTypeSamsungPay.equals(item) || paymentTypeUnionPay.equals(item)) {
            return ITEM_VIEW_TYPE_SAMSUNG;
        } else if (paymentTypeAlipay.equals(item) || paymentTypeWeChat.equals(item) || paymentTypeFree.equals(item)) {
            return ITEM_VIEW_TYPE_THIRD_PARTY;
        }
        return ITEM_VIEW_TYPE_TRANSIT;
    }

    @Override
    public int getViewTypeCount() {
        return ITEM_VIEW_TYPE_COUNT;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;

        // A new row is inflated only for types 1 and 2; for type 1 the holder keeps just the radio
        // button and the promotion view is hidden.
        if (convertView == null) {
            holder = new ViewHolder();
            int viewType = getItemViewType(position);
            if (viewType == ITEM_VIEW_TYPE_SAMSUNG) {
                view = layoutInflater.inflate(R.layout.transit_online_pay_samsung_pay_item, null);
                holder.radioButton = view.findViewById(R.id.samsung_pay_method_radio_button);
                view.findViewById(R.id.union_pay_promotion).setVisibility(View.GONE);
            } else if (viewType == ITEM_VIEW_TYPE_THIRD_PARTY) {
                view = layoutInflater.inflate(R.layout.transit_online_pay_third_party_pay_item, null);
                bindThirdPartyItem(view, holder, position);
            }
            if (view != null) {
                view.setTag(holder);
            }
        } else {
            // Recycled rows reuse their holder; only type-2 rows rebind icon and name, since the
            // channel at this position may differ from the row's last one.
            holder = (ViewHolder) convertView.getTag();
            if (getItemViewType(position) == ITEM_VIEW_TYPE_THIRD_PARTY) {
                bindThirdPartyItem(view, holder, position);
            }
        }

        holder.radioButton.setClickable(true);
        // The listener is replaced on every bind so a click uses this position and holder, not
        // those from the row's previous use.
        holder.radioButton.setOnClickListener(v -> onItemClicked(position, holder, v));

        // A missing entry means unchecked; otherwise the stored state overrides whatever the
        // recycled button showed.
        if (checkedStates.get(String.valueOf(position)) == null) {
            holder.radioButton.setChecked(false);
        } else {
            holder.radioButton.setChecked(checkedStates.get(String.valueOf(position)));
        }
        return view;
    }

    public static class ViewHolder {
        public TextView nameText;
        public ImageView iconView;
        public RadioButton radioButton;
    }

    public interface OnItemCheckedListener {
        void onItemChecked(int position);
    }
}
