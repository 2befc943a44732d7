package unnamed;

import android.view.View;

import com.samsung.android.samsungpay.gear.R;

/**
 * Builds the holder of one card indicator (card art, state sticker, refresh button and reward
 * badge) from its inflated view, and keeps it as the view's tag.
 */
public class CardViewHolderFactory {

    public static CardListViewHolder makeViewHolder(View view) {
        CardListViewHolder holder = new CardListViewHolder();
        holder.cardArtView = view.findViewById(R.id.card_indicator_image);
        holder.stickerLayout = view.findViewById(R.id.card_indicator_status_layout);
        holder.stickerText = view.findViewById(R.id.card_indicator_status_text);
        holder.stickerIcon = view.findViewById(R.id.card_indicator_status_icon);
        holder.refreshButton = view.findViewById(R.id.card_indicator_status_button);
        holder.rewardLayout = view.findViewById(R.id.card_indicator_reward_layout);
        holder.rewardIcon = view.findViewById(R.id.card_indicator_reward_icon);
        view.setTag(holder);
        return holder;
    }
}
