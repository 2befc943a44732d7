/*
 * Binds a card's picture and status overlay into a card indicator view. The constructor looks up
 * the five child views once, and the two static methods then fill them from a BaseCardInfo.
 * loadCardImage chooses the image source by card type. updateStatus maps the card's status to
 * overlay text, an icon and button visibility: in-progress states show a plain overlay, failure
 * states add a retry button, and any other state hides the overlay.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.china.model.livedata.BaseCardInfo;
import com.samsung.android.samsungpay.gear.china.model.livedata.ECardStatus;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

public class CardIndicatorHolder {
    public ImageView indicatorImage;
    public RelativeLayout statusLayout;
    public ImageView statusIcon;
    public Button statusButton;
    public TextView statusText;

    public CardIndicatorHolder(View view) {
        indicatorImage = (ImageView) view.findViewById(R.id.card_indicator_image);
        statusLayout = (RelativeLayout) view.findViewById(R.id.card_indicator_status_layout);
        statusIcon = (ImageView) view.findViewById(R.id.card_indicator_status_icon);
        statusButton = (Button) view.findViewById(R.id.card_indicator_status_button);
        statusText = (TextView) view.findViewById(R.id.card_indicator_status_text);
    }

    public static void loadCardImage(CardIndicatorHolder holder, BaseCardInfo cardInfo) {
        Context context = MediatorHolder.getApplicationContext();
        if (context != null && cardInfo != null) {
            // Card types other than access and transit leave the current image untouched.
            if (BaseCardInfo.CARD_TYPE.ACCESS_CARD.equals(cardInfo.getCardType())) {
                if (TextUtils.isEmpty(cardInfo.getImageUrl())) {
                    holder.indicatorImage.setImageResource(R.drawable.default_card_cn);
                } else {
                    // For access cards the image URL field is used as the name of a drawable
                    // resource in the app's own package, not as a URL; getIdentifier returns 0
                    // when no drawable has that name.
                    int imageResId = context.getResources().getIdentifier(cardInfo.getImageUrl(), "drawable", context.getPackageName());
                    holder.indicatorImage.setImageResource(imageResId);
                }
            } else if (BaseCardInfo.CARD_TYPE.TRANSIT_CARD.equals(cardInfo.getCardType())) {
                // Glide shows the default card drawable while the transit card image loads
                // asynchronously.
                com.bumptech.glide.Glide.with(context).load(cardInfo.getImageUrl()).placeholder(R.drawable.default_card_cn).into(holder.indicatorImage);
            }
        } else {
            // Reached when the application context or the card info is null.
            holder.indicatorImage.setImageResource(R.drawable.default_card_cn);
        }
    }

    public static void updateStatus(CardIndicatorHolder holder, BaseCardInfo cardInfo, boolean isLock) {
        // cardInfo must be non-null, and a null status makes the switch throw
        // NullPointerException.
        ECardStatus status = cardInfo.getCardStatus();
        switch (status) {
            case PROGRESS:
            case PROGRESS_DOWNLOAD:
            case PROGRESS_REMOVE:
            case PROGRESS_RECHARGE:
                // Plain PROGRESS matches none of these branches, so the overlay becomes visible
                // with whatever text and icon the views already held.
                if (ECardStatus.PROGRESS_DOWNLOAD.equals(status)) {
                    holder.statusText.setText(R.string.transit_card_downloading);
                    holder.statusIcon.setImageResource(R.drawable.pay_compapp_home_icon_downloading);
                } else if (ECardStatus.PROGRESS_RECHARGE.equals(status)) {
                    holder.statusText.setText(R.string.transit_card_recharging);
                    holder.statusIcon.setImageResource(R.drawable.pay_compapp_home_icon_pending);
                } else if (ECardStatus.PROGRESS_REMOVE.equals(status)) {
                    holder.statusText.setText(R.string.transit_card_removing);
                    holder.statusIcon.setImageResource(R.drawable.pay_compapp_home_icon_pending);
                }
                holder.statusLayout.setVisibility(View.VISIBLE);
                holder.statusText.setGravity(Gravity.CENTER_HORIZONTAL);
                holder.statusButton.setVisibility(View.INVISIBLE);
                // Raises the overlay above its siblings so it draws over the card image.
                holder.statusLayout.bringToFront();
                break;
            case FAIL:
            case FAIL_DOWNLOAD:
            case FAIL_REMOVE:
            case FAIL_RECHARGE:
                // Plain FAIL likewise sets no text or icon and keeps the previous ones.
                if (ECardStatus.FAIL_DOWNLOAD.equals(status)) {
                    holder.statusText.setText(R.string.transit_card_download_failed);
                    holder.statusIcon.setImageResource(R.drawable.pay_compapp_home_icon_expired);
                } else if (ECardStatus.FAIL_RECHARGE.equals(status)) {
                    holder.statusText.setText(R.string.transit_card_recharge_failed);
                    holder.statusIcon.setImageResource(R.drawable.pay_compapp_home_icon_verity);
                } else if (ECardStatus.FAIL_REMOVE.equals(status)) {
                    holder.statusText.setText(R.string.transit_card_remove_failed);
                    holder.statusIcon.setImageResource(R.drawable.pay_compapp_home_icon_expired);
                }
                holder.statusLayout.setVisibility(View.VISIBLE);
                holder.statusText.setGravity(Gravity.CENTER_HORIZONTAL);
                // The retry button shows only when isLock is true.
                holder.statusButton.setVisibility(isLock ? View.VISIBLE : View.INVISIBLE);
                // The label is set even when the button stays invisible.
                holder.statusButton.setText(R.string.retry);
                holder.statusLayout.bringToFront();
                break;
            default:
                // The overlay's text, icon and button are left as they were, only hidden.
                holder.statusLayout.setVisibility(View.INVISIBLE);
                break;
        }
    }
}
