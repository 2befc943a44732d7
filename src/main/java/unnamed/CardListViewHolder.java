/*
 * Fills the views of one card-list row: the card image, a status sticker with text and icon, a
 * refresh button and a reward badge. The holder only carries public view references, and its
 * static methods fill them from a CardInfoVO, so every referenced view must be assigned before any
 * of them is called. loadCardArt chooses where the image comes from and falls back through demo
 * images to setDefaultCardArt. updateStickerState maps the card's state to a sticker.
 * updateRewardState shows or hides the reward badge.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.demo.DemoUtil;
import com.samsung.android.samsungpay.gear.common.util.DebugUtil;
import com.samsung.android.samsungpay.gear.common.util.FmmUtils;
import com.samsung.android.samsungpay.gear.database.manager.CardArtManagerFactory;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

public class CardListViewHolder
{
    /**
     * Target for the card image; each branch of loadCardArt either sets a bitmap here or hands the
     * view to a helper that fills it.
     */
    public ImageView cardArtView;
    /**
     * Sticker container: updateStickerState makes it VISIBLE and brings it to the front for the
     * listed states, and INVISIBLE (space kept) for the others.
     */
    public RelativeLayout stickerLayout;
    public TextView stickerText;
    public ImageView stickerIcon;
    /**
     * Set VISIBLE here only for cardState 100, and for state 400 when the feature flag is off and
     * ActivityUtil.shouldShowRefreshButton() is true.
     */
    public Button refreshButton;
    /**
     * Reward layout and icon are always shown or hidden together by updateRewardState.
     */
    public RelativeLayout rewardLayout;
    public ImageView rewardIcon;

    /**
     * Load card art bitmap. Returns null for solaris dummy cards.
     */
    public static Bitmap loadCardArt(Context ctx, int position, CardListViewHolder holder,
                                     CardInfoVO card, CardArtBitmapLoader imageLoader) {
        // Stays null on the dummy-card path, when the URL is empty, and when the loader returns
        // nothing.
        Bitmap result = null;
        // A null card returns before any view is touched, so the row keeps whatever image it had.
        if (card == null) return null;

        Logger2.logInfo("RoundListViewHolder", "setCardArt id : " + Logger2.nonEmptyOrBlank(card.enrollmentId, 2));
        // The mask dimension resources give float pixels, truncated to int and passed to the
        // loader so the bitmap is sized to the card slot.
        int width = (int) ctx.getResources().getDimension(
            R.dimen.spay_home_cardlistview_card_mask_size_width);
        int height = (int) ctx.getResources().getDimension(
            R.dimen.spay_home_cardlistview_card_mask_size_height);

        // With the feature flag on, the card whose enrollmentId is exactly ProvDummyCardEnrollId
        // takes its own path: the image URL comes from SolarisPreferences instead of the card-art
        // manager, and the image is written straight into the view.
        if (FeatureFlags.isEnabled("FEATURE_ENABLE_SOLARIS_CARD") &&
            TextUtils.equals("ProvDummyCardEnrollId", card.enrollmentId)) {
            String dummyImg = SolarisPreferences.getInstance().getDummyImg();
            if (TextUtils.isEmpty(dummyImg)) {
                Logger2.logVerbose("RoundListViewHolder", "cardArtUrl is empty");
                CardUtils.setDefaultCardImage(ctx, holder.cardArtView);
            } else {
                Logger2.logVerbose("RoundListViewHolder", "cardArtUrl is not empty");
                // The view is passed in and CardUtils sets the image itself, which is why this
                // path returns null even when an image loads.
                CardUtils.loadCardImageFromServer(ctx, dummyImg,
                    ctx.getString(R.string.solaris_samsung_pay_card), holder.cardArtView);
            }
            return result;
        }

        // For every other card, the card-art manager chosen for this card supplies the URL. An
        // empty URL skips loading and goes straight to the fallbacks below.
        String imgUrl = CardArtManagerFactory.getCardArtManager(card).getCardArt();
        if (!TextUtils.isEmpty(imgUrl)) {
            Logger2.logInfo("RoundListViewHolder", "setCardArt cardArtStr is not null, cardArtStr : " +
                Logger2.nonEmptyString(imgUrl));
            // The loader gets the mask width and height; a null result sends control to the
            // fallback chain.
            result = imageLoader.loadBitmap(imgUrl, width, height, imgUrl);
        }

        // Fallback order is: the loaded bitmap, then the DemoDataUtil image by position when debug
        // is on, then the DemoUtil image when verbose is on, then the default art. Debug is tested
        // first, so with both flags on DemoDataUtil is used.
        if (result != null) {
            holder.cardArtView.setImageBitmap(result);
            Logger2.logInfo("RoundListViewHolder", "setCardArt updated ");
        } else if (DebugUtil.debugEnabled) {
            DemoDataUtil.getInstance().setDefaultImage(ctx, position, holder.cardArtView);
        } else if (DebugUtil.verboseEnabled) {
            DemoUtil.getInstance().setDefaultImage(ctx, position, holder.cardArtView);
        } else {
            setDefaultCardArt(holder);
        }
        return result;
    }

    /**
     * Update sticker (status badge) visibility based on card state.
     */
    public static void updateStickerState(CardListViewHolder holder, CardInfoVO card) {
        // With the feature flag on and cardType exactly CARD_TYPE_PROVISIONING_DUMMY, the sticker
        // follows the status from CardUtils.getCardStatus() instead of this card's fields, and the
        // method returns before the cardState switch.
        if (FeatureFlags.isEnabled("FEATURE_ENABLE_SOLARIS_CARD") &&
            card.cardType.compareTo("CARD_TYPE_PROVISIONING_DUMMY") == 0) {
            // getCardStatus takes no card argument, so every dummy row shows the same sticker.
            PhoneCodes.CardStatus status = CardUtils.getCardStatus();
            switch (status) {
                // Each listed status shows the sticker with centered text and brings it to the
                // front; only the string and the icon differ. The refresh button is not touched on
                // this path.
                case STATUS_VERIFICATION_COMPLETED:
                    holder.stickerLayout.setVisibility(View.VISIBLE);
                    holder.stickerText.setText(R.string.solaris_dummy_card_detail_sticker_verification_complete_title);
                    holder.stickerText.setGravity(Gravity.CENTER_HORIZONTAL);
                    holder.stickerIcon.setImageResource(R.drawable.pay_compapp_home_icon_verity);
                    holder.stickerLayout.bringToFront();
                    break;
                case STATUS_CARD_NOT_ISSUED:
                    holder.stickerLayout.setVisibility(View.VISIBLE);
                    holder.stickerText.setText(R.string.solaris_dummy_card_detail_sticker_card_not_issued_title);
                    holder.stickerText.setGravity(Gravity.CENTER_HORIZONTAL);
                    holder.stickerIcon.setImageResource(R.drawable.pay_compapp_home_icon_verity);
                    holder.stickerLayout.bringToFront();
                    break;
                case STATUS_ENROLLMENT_IS_PROGRESSING:
                    holder.stickerLayout.setVisibility(View.VISIBLE);
                    holder.stickerText.setText(R.string.concierge_enrollment_in_progress);
                    holder.stickerText.setGravity(Gravity.CENTER_HORIZONTAL);
                    holder.stickerIcon.setImageResource(R.drawable.pay_compapp_home_icon_pending);
                    holder.stickerLayout.bringToFront();
                    break;
                case STATUS_ACCOUNT_SUSPENDED:
                    holder.stickerLayout.setVisibility(View.VISIBLE);
                    holder.stickerText.setText(R.string.solaris_cardlistview_cardstate_suspended);
                    holder.stickerText.setGravity(Gravity.CENTER_HORIZONTAL);
                    holder.stickerIcon.setImageResource(R.drawable.pay_compapp_home_icon_expired);
                    holder.stickerLayout.bringToFront();
                    break;
                case STATUS_VERIFICATION_NEEDED:
                    holder.stickerLayout.setVisibility(View.VISIBLE);
                    holder.stickerText.setText(R.string.solaris_dummy_card_detail_sticker_verification_needed_title);
                    holder.stickerText.setGravity(Gravity.CENTER_HORIZONTAL);
                    holder.stickerIcon.setImageResource(R.drawable.pay_compapp_home_icon_verity);
                    holder.stickerLayout.bringToFront();
                    break;
                case STATUS_ACTIVATE_CARD:
                    holder.stickerLayout.setVisibility(View.VISIBLE);
                    holder.stickerText.setText(R.string.card_import_card_detail_sticker_title);
                    holder.stickerText.setGravity(Gravity.CENTER_HORIZONTAL);
                    holder.stickerIcon.setImageResource(R.drawable.pay_compapp_home_icon_verity);
                    holder.stickerLayout.bringToFront();
                    break;
                // Any status not listed above hides the sticker but keeps its space (INVISIBLE,
                // not GONE).
                default:
                    holder.stickerLayout.setVisibility(View.INVISIBLE);
                    break;
            }
            return;
        }

        // For other cards the sticker follows the numeric cardState, and any value without a case
        // hides it.
        switch (card.cardState) {
            // State 100 is the only case that shows the refresh button unconditionally, using the
            // unverified string and the verify icon.
            case 100:
                holder.stickerLayout.setVisibility(View.VISIBLE);
                holder.stickerText.setText(R.string.cardlistview_cardstate_unverified);
                holder.stickerText.setGravity(Gravity.CENTER_HORIZONTAL);
                holder.stickerIcon.setImageResource(R.drawable.pay_compapp_home_icon_verity);
                holder.refreshButton.setVisibility(View.VISIBLE);
                holder.stickerLayout.bringToFront();
                break;
            // 201 and 700 share the pending text and the pending icon.
            case 201:
            case 700:
                holder.stickerLayout.setVisibility(View.VISIBLE);
                holder.stickerText.setText(R.string.cardlistview_cardstate_pending);
                holder.stickerText.setGravity(Gravity.CENTER_HORIZONTAL);
                holder.stickerIcon.setImageResource(R.drawable.pay_compapp_home_icon_pending);
                holder.stickerLayout.bringToFront();
                break;
            case 500:
                holder.stickerLayout.setVisibility(View.VISIBLE);
                holder.stickerText.setText(R.string.cardlistview_cardstate_expired);
                holder.stickerText.setGravity(Gravity.CENTER_HORIZONTAL);
                holder.stickerIcon.setImageResource(R.drawable.pay_compapp_home_icon_expired);
                holder.stickerLayout.bringToFront();
                break;
            // State 0 shows a sticker only when something blocks use. A cardAvailability other
            // than 1 gives the unavailable text; otherwise a locked app (FmmUtils.isAppLocked)
            // gives the suspended text; otherwise there is no sticker. Availability is checked
            // first, so an unavailable card on a locked app reads unavailable.
            case 0:
                if (card.cardAvailability != 1) {
                    holder.stickerLayout.setVisibility(View.VISIBLE);
                    holder.stickerText.setText(R.string.cardlistview_cardstate_unavailable);
                    holder.stickerText.setGravity(Gravity.CENTER_HORIZONTAL);
                    holder.stickerIcon.setImageResource(R.drawable.pay_compapp_home_icon_expired);
                    holder.stickerLayout.bringToFront();
                } else if (FmmUtils.isAppLocked()) {
                    holder.stickerLayout.setVisibility(View.VISIBLE);
                    holder.stickerText.setText(R.string.cardlistview_cardstate_suspended);
                    holder.stickerText.setGravity(Gravity.CENTER_HORIZONTAL);
                    holder.stickerIcon.setImageResource(R.drawable.pay_compapp_home_icon_expired);
                    holder.stickerLayout.bringToFront();
                } else {
                    holder.stickerLayout.setVisibility(View.INVISIBLE);
                }
                break;
            // State 400 always shows the sticker. With the feature flag on it uses the flag's own
            // suspended string and no button. Otherwise it uses the standard suspended string, and
            // when ActivityUtil allows it also shows a refresh button with relabelled text. The
            // icon and bring-to-front apply in both cases.
            case 400:
                holder.stickerLayout.setVisibility(View.VISIBLE);
                holder.stickerText.setGravity(Gravity.CENTER_HORIZONTAL);
                if (FeatureFlags.isEnabled("FEATURE_ENABLE_SOLARIS_CARD")) {
                    holder.stickerText.setText(R.string.solaris_cardlistview_cardstate_suspended);
                } else {
                    holder.stickerText.setText(R.string.cardlistview_cardstate_suspended);
                    if (ActivityUtil.shouldShowRefreshButton()) {
                        holder.refreshButton.setVisibility(View.VISIBLE);
                        holder.refreshButton.setText(R.string.cardlistview_cardstate_suspended_refresh_button);
                    }
                }
                holder.stickerIcon.setImageResource(R.drawable.pay_compapp_home_icon_expired);
                holder.stickerLayout.bringToFront();
                break;
            default:
                holder.stickerLayout.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Final image fallback for loadCardArt; it hands the view to CardHolderNameConfig, which sets
     * the default picture.
     */
    public static void setDefaultCardArt(CardListViewHolder holder) {
        Logger2.logInfo("RoundListViewHolder",
            "setDefaultImage cardArt cardImgBitmap is null, default Image set: ");
        CardHolderNameConfig.getInstance().setDefaultImage(holder.cardArtView);
    }

    /**
     * Show or hide the reward badge if the card is a reward card.
     */
    public static void updateRewardState(CardListViewHolder holder, CardInfoVO card) {
        // The badge shows only when the card is a reward card, has a non-empty expiryDate and
        // ActivityUtil accepts that date; every other path leaves both views GONE.
        String expiryDate = card.expiryDate;
        if (ActivityUtil.isRewardCard(card) && !TextUtils.isEmpty(expiryDate)) {
            // Hidden first, so a reward card whose date fails the check ends up hidden, and shown
            // again only when the check passes.
            holder.rewardLayout.setVisibility(View.GONE);
            holder.rewardIcon.setVisibility(View.GONE);
            // Uses the application-wide context from MediatorHolder, so callers pass no context.
            Context ctx = MediatorHolder.getApplicationContext();
            if (ActivityUtil.isExpiryDateValid(ctx, expiryDate)) {
                holder.rewardLayout.setVisibility(View.VISIBLE);
                holder.rewardIcon.setVisibility(View.VISIBLE);
            }
        } else {
            Logger2.logInfo("RoundListViewHolder", "Expiry Date is null or not reward card");
            holder.rewardLayout.setVisibility(View.GONE);
            holder.rewardIcon.setVisibility(View.GONE);
        }
    }
}
