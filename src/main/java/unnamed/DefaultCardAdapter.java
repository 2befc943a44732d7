/*
 * Backs a RecyclerView of radio-button rows for choosing the default card. When the device
 * supports it, an auto-select row is added at the end. setItems builds the list in order (cards,
 * dummy cards, then the auto-select row), recomputes the static selectedIndex and redraws.
 * onBindViewHolder checks a row only when both the stored default card preference and
 * selectedIndex point at it. Row taps are throttled by ClickGuard and passed to the listener given
 * at construction. The settings icon and the instruction link open screens through the adapter's
 * context, which must be a DefaultCardSettingActivity for the icon cast to succeed.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.china.ui.defaultcard.AutoSelectInstructionActivity;
import com.samsung.android.samsungpay.gear.china.ui.defaultcard.DefaultCardSettingActivity;

import java.util.ArrayList;
import java.util.List;

public class DefaultCardAdapter extends RecyclerView.Adapter
{
    public Context context;
    /**
     * Fixed at construction from DeviceSupportUtils; decides whether setItems appends the
     * auto-select row.
     */
    public final boolean autoSelectEnabled;
    /**
     * The auto-select row, when present, is always the last entry; updateSelectedIndex relies on
     * that position.
     */
    public ArrayList<CardItem2> cardItems = new ArrayList<>();
    public OnCardItemClickListener listener;
    /**
     * Static, so it is shared by all adapter instances; -1 means no row is selected. It is written
     * by updateSelectedIndex and getFirstSelectableItem.
     */
    public static int selectedIndex = -1;

    public interface OnCardItemClickListener
    {
        /**
         * Both positions are read from the holder at tap time and may differ while layout updates
         * are pending.
         */
        public void onItemClick(View view, int adapterPosition, int layoutPosition);
    }

    public class CardItemViewHolder extends RecyclerView.ViewHolder
    {
        public RadioButton radioButton;
        public TextView nameText;
        public ImageView settingIcon;
        public RelativeLayout autoSelectContainer;
        public TextView instructionText;
        public View bottomLine;

        public CardItemViewHolder(View itemView, final OnCardItemClickListener listener) {
            super(itemView);
            radioButton = (RadioButton)itemView.findViewById(R.id.card_item_rb);
            nameText = (TextView)itemView.findViewById(R.id.card_item_name);
            settingIcon = (ImageView)itemView.findViewById(R.id.auto_switch_setting);
            autoSelectContainer = (RelativeLayout)itemView.findViewById(R.id.auto_select_container);
            instructionText = (TextView)itemView.findViewById(R.id.auto_switch_instruction);
            bottomLine = itemView.findViewById(R.id.card_item_bottom_line);

            // Opens the auto-select fragment only while auto-select is the stored state; the cast
            // needs the adapter's context to be a DefaultCardSettingActivity.
            settingIcon.setOnClickListener(v -> {
                Logger2.logVerbose("DefaultCardAdapter", "settingIcon click");
                if (CardPreferences.isDefaultCardAutoSelectState()) {
                    ((DefaultCardSettingActivity) getContext(DefaultCardAdapter.this)).showAutoSelectFragment();
                }
            });

            String fullInstruction = getContext(DefaultCardAdapter.this)
                .getResources().getString(R.string.auto_select_view_instruction);
            String prefix = getContext(DefaultCardAdapter.this)
                .getResources().getString(R.string.auto_select_instruction);
            // The clickable part is the instruction string, placed after the prefix string.
            String text = prefix + fullInstruction;

            // indexOf finds the first occurrence. If the prefix already contains the instruction
            // text, the span lands inside the prefix. Otherwise, with a prefix of 20 characters
            // and an instruction of 8, the span covers 20 to 28.
            int start = text.indexOf(fullInstruction);
            int end = start + fullInstruction.length();

            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(text);
            spanBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Logger2.logVerbose("DefaultCardAdapter", "autoSelectInstruction click");
                    Intent intent = new Intent(getContext(DefaultCardAdapter.this), AutoSelectInstructionActivity.class);
                    getContext(DefaultCardAdapter.this).startActivity(intent);
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Colors the same range as the link, so only the clickable part looks different.
            spanBuilder.setSpan(new ForegroundColorSpan(
                getContext(DefaultCardAdapter.this).getResources().getColor(
                    R.color.color_8c8c8c_999999, null)),
                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            instructionText.setText(spanBuilder);
            // LinkMovementMethod is what passes taps to the ClickableSpan; without it the link
            // text does not respond.
            instructionText.setMovementMethod(LinkMovementMethod.getInstance());

            itemView.setOnClickListener(v -> {
                // Taps that come faster than ClickGuard allows are dropped before reaching the
                // listener.
                if (ClickGuard.isClickTooFast(v)) {
                    return;
                }
                Logger2.logVerbose("DefaultCardAdapter", "onBindViewHolder radioButton click " + getAdapterPosition());
                if (listener != null) {
                    listener.onItemClick(v, getAdapterPosition(), getLayoutPosition());
                }
            });
        }
    }

    public DefaultCardAdapter(Context context, OnCardItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.autoSelectEnabled = DeviceSupportUtils.isDeviceSupported();
    }

    /**
     * Linear scan for the first item whose id equals the stored default card, or null.
     * TextUtils.equals treats two nulls as equal, so a null stored default matches the auto-select
     * row, whose id is null.
     */
    public CardItem2 getSelectedItem() {
        for (int i = 0; i < cardItems.size(); i++) {
            if (TextUtils.equals(cardItems.get(i).getId(), CardPreferences.getDefaultCard())) {
                return cardItems.get(i);
            }
        }
        return null;
    }

    public CardItem2 getFirstSelectableItem() {
        // With auto-select enabled, the list needs at least two entries (one besides the
        // auto-select row). In that case item 0 is returned and selectedIndex is set to 0;
        // otherwise null is returned and selectedIndex is left unchanged.
        int startIndex = autoSelectEnabled ? 1 : 0;
        if (cardItems.size() > startIndex) {
            selectedIndex = 0;
            return cardItems.get(0);
        }
        return null;
    }

    /**
     * Resets to -1, then takes the first row whose id matches the stored default. If auto-select
     * is enabled and stored as on, the last row overrides that. Example: three cards plus the auto
     * row, with the default matching index 1 and auto-select on, gives selectedIndex 3.
     */
    public void updateSelectedIndex() {
        selectedIndex = -1;
        int totalItems = cardItems.size();
        for (int i = 0; i < totalItems; i++) {
            if (TextUtils.equals(cardItems.get(i).getId(), CardPreferences.getDefaultCard())) {
                selectedIndex = i;
                break;
            }
        }
        if (autoSelectEnabled && CardPreferences.isDefaultCardAutoSelectState()) {
            selectedIndex = totalItems - 1;
        }
    }

    /**
     * Null lists count as empty. Without device support, no auto-select row is added, so the
     * stored auto-select state is switched off.
     */
    public void setItems(List<CardItem2> cards, List<CardItem2> dummyCards) {
        cardItems.clear();
        if (cards != null) {
            cardItems.addAll(cards);
        }
        if (dummyCards != null) {
            cardItems.addAll(dummyCards);
        }
        if (autoSelectEnabled) {
            CardItem2 autoSelectItem = new CardItem2();
            autoSelectItem.setType(CardItem2.CardItemType.AUTO_SELECT);
            autoSelectItem.setName(context.getString(R.string.menu_auto_select));
            // The auto-select row carries a null id, which is how getSelectedItem can match it.
            autoSelectItem.setId((String) null);
            cardItems.add(autoSelectItem);
        } else {
            CardPreferences.setDefaultCardAutoSelectState(false);
        }
        // Selection is recomputed before notifyDataSetChanged so the redraw reads the new
        // selectedIndex.
        updateSelectedIndex();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout and holder type; viewType is not used.
        View view = LayoutInflater.from(context).inflate(
            R.layout.default_card_setting_item, parent, false);
        return new CardItemViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Logger2.logVerbose("DefaultCardAdapter", "onBindViewHolder " + selectedIndex + "               " + position);
        CardItemViewHolder itemHolder = (CardItemViewHolder) holder;
        CardItem2 item = cardItems.get(position);
        itemHolder.itemView.setTag(item);
        String cardId = item.getId();

        // The auto-select row is checked only when auto-select is the stored state and
        // selectedIndex is this position.
        if (item.getType() == CardItem2.CardItemType.AUTO_SELECT) {
            itemHolder.nameText.setVisibility(View.GONE);
            itemHolder.autoSelectContainer.setVisibility(View.VISIBLE);
            itemHolder.radioButton.setChecked(
                CardPreferences.isDefaultCardAutoSelectState() && selectedIndex == position);
        } else {
            itemHolder.nameText.setVisibility(View.VISIBLE);
            // Dummy-key rows get the card-type label in parentheses after the name, e.g. "Name
            // (label)".
            String displayName = (item.getType() == CardItem2.CardItemType.DUMMY_KEY) ?
                String.format("%s (%s)", item.getName(), context.getString(R.string.defaultcard_card_type)) :
                item.getName();
            itemHolder.nameText.setText(displayName);
            itemHolder.autoSelectContainer.setVisibility(View.GONE);
            // Card rows compare ids case-insensitively with the stored default and also need
            // selectedIndex to equal the position, so the preference alone never checks a row.
            itemHolder.radioButton.setChecked(
                cardId != null && cardId.equalsIgnoreCase(CardPreferences.getDefaultCard())
                && selectedIndex == position);
        }

        // Only the last row hides its divider line.
        if (position == cardItems.size() - 1) {
            itemHolder.bottomLine.setVisibility(View.GONE);
        } else {
            itemHolder.bottomLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return cardItems.size();
    }

    /**
     * Static accessor the holder's callbacks use to reach the adapter's context.
     */
    public static Context getContext(DefaultCardAdapter adapter) {
        return adapter.context;
    }
}
