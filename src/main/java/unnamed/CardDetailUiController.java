/*
 * Fills the card detail screen and its options menu from the card at
 * sessionState.cardMgrListener.getCurrentIndex() in cardList, using the activity, fragment,
 * viewHolder, sessionState and cardRepository fields inherited from BaseCardDetailController. The
 * update methods find their views under viewHolder.rootView, show or hide a container and set
 * texts, so most of them need a non-empty list and a valid index before they run.
 * sessionState.isLoaded ties the steps together: openDetail and markDetailLoaded set it, while
 * refreshLayout and showFirstTimeCue read it to choose between the card-icon view and the details.
 * The balance chain runs updateBalanceVisibility, then updateBalanceAmount, which first asks
 * updateGearConnectionStatus whether the Bluetooth link is down. Cards for which
 * CardUtils.isSolarisCard is true, and the FEATURE_ENABLE_SOLARIS_CARD flag, hide several sections
 * and reshape the menu.
 */
package unnamed;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.network.CommonNetworkUtil;
import com.samsung.android.samsungpay.gear.common.samsungaccount.SamsungAccountHelper;
import com.samsung.android.samsungpay.gear.common.util.BTConnectionUtil;
import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;
import com.samsung.android.samsungpay.gear.common.util.CurrencyUtil;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;

import java.util.ArrayList;

/**
 * Declares no fields of its own; all state lives in the inherited viewHolder and sessionState.
 */
public class CardDetailUiController extends BaseCardDetailController {

    /**
     * Matches the switcher to the load state: once details are loaded the card icons are scrolled
     * away, before that the first-time cue is tried and the icons are scrolled into view. Nothing
     * happens while detailSwitcher is null.
     */
    public void refreshLayout() {
        if (viewHolder.detailSwitcher != null) {
            if (sessionState.isLoaded) {
                viewHolder.detailSwitcher.scrollToHideCardIcons();
            } else {
                // showFirstTimeCue still returns at once if sessionState.isActive is set, so the
                // cue can be skipped in this branch too.
                showFirstTimeCue();
                viewHolder.detailSwitcher.scrollToShowCardIcons();
            }
        }
    }

    /**
     * The add-card menu is inflated only while FEATURE_ENABLE_SOLARIS_CARD is off; with the flag
     * on nothing is added here.
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        if (!FeatureFlags.isEnabled("FEATURE_ENABLE_SOLARIS_CARD")) {
            menuInflater.inflate(R.menu.addcardmenu, menu);
        }
    }

    /**
     * Inflates detailmenu and sets item visibility for the current card; it returns before
     * inflating when cardList is null or empty, so the menu then gets no detail items.
     */
    public void updateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        if (sessionState.cardMgrListener.cardList == null || sessionState.cardMgrListener.cardList.isEmpty()) {
            return;
        }
        // The current entry's cardId, held in cardbrand, is what isSignatureSupportedCard receives
        // below.
        String cardbrand = sessionState.cardMgrListener.cardList.get(sessionState.cardMgrListener.getCurrentIndex()).cardId;
        CardInfoVO cardInfo = cardRepository.getCurrentCard();

        // PIN reset needs both supportsPinReset and a non-null card from the repository; otherwise
        // isExpired stays false and the reset item is hidden.
        boolean createUI = CardDetailUtil.supportsPinReset(cardInfo);
        boolean isExpired = false;

        if (createUI && cardInfo != null) {
            // isExpired becomes true when CardValidator2.isExpired returns false, and that true
            // value is what makes cash_card_reset_pin visible below.
            isExpired = !CardValidator2.isExpired(activity, cardInfo.expiryDate);
        }

        // Signature items need both the card-level check and the general one.
        boolean isEnable = CardValidator2.isSignatureSupportedCard(cardbrand) && CardValidator2.isSignatureSupported();

        menuInflater.inflate(R.menu.detailmenu, menu);

        CardInfoVO data = sessionState.cardMgrListener.cardList.get(sessionState.cardMgrListener.getCurrentIndex());

        // The two signature items exclude each other: with isEnable true, signatureStatus 1 shows
        // view_signature and any other value, such as 0, shows entersignature; with isEnable false
        // both are hidden.
        menu.findItem(R.id.view_signature).setVisible(isEnable && data.signatureStatus == 1);
        menu.findItem(R.id.entersignature).setVisible(isEnable && data.signatureStatus != 1);
        menu.findItem(R.id.cash_card_reset_pin).setVisible(isExpired);

        if (FeatureFlags.isEnabled("FEATURE_ENABLE_SOLARIS_CARD")) {
            // For these cards the signature, PIN, linked-account and installment items are all
            // hidden and only delete remains, overriding the visibility set above.
            if (CardUtils.isSolarisCard(data)) {
                menu.findItem(R.id.view_signature).setVisible(false);
                menu.findItem(R.id.entersignature).setVisible(false);
                menu.findItem(R.id.cash_card_reset_pin).setVisible(false);
                menu.findItem(R.id.menu_change_linked_account).setVisible(false);
                menu.findItem(R.id.menu_manage_installments).setVisible(false);
                menu.findItem(R.id.deletecard).setVisible(true);
                // Delete stays visible but is disabled unless CardUtils.getCardStatus() reports
                // STATUS_CARD_NOT_ISSUED.
                if (CardUtils.getCardStatus() != PhoneCodes.CardStatus.STATUS_CARD_NOT_ISSUED) {
                    menu.findItem(R.id.deletecard).setEnabled(false);
                }
            } else {
                // The installments title fills the solaris_manage_s format with the
                // solaris_splitpay string.
                menu.findItem(R.id.menu_manage_installments).setTitle(String.format(fragment.getString(R.string.solaris_manage_s), fragment.getString(R.string.solaris_splitpay)));
                // Installments show only when a credit line id is stored and its status is not
                // exactly "CLOSED"; an empty id hides the item whatever the status.
                menu.findItem(R.id.menu_manage_installments).setVisible(!TextUtils.isEmpty(SolarisPreferences.getInstance().getCreditlineId()) && !TextUtils.equals(SolarisPreferences.getInstance().getCreditlineStatus(), "CLOSED"));
                // toInteger parses cardType; only a value of 0 shows the linked-account change.
                menu.findItem(R.id.menu_change_linked_account).setVisible(CardValidator2.toInteger(data.cardType) == 0);

                menu.findItem(R.id.menu_my_information).setVisible(true);
                menu.findItem(R.id.deletecard).setVisible(false);
            }
        } else {
            // With the flag off, delete is shown for every card; the other items keep the values
            // set above or in detailmenu.
            menu.findItem(R.id.deletecard).setVisible(true);
        }
    }

    /**
     * Cards whose cardType parses to 100 and that CardDetailUtil.isDeletable rejects get a toast
     * naming the app instead of the delete popup; every other card goes to showCardDeletePopup.
     */
    public void onDeleteCardClick(MenuItem menuItem, View v) {
        WpLogger.i("SpayCardDetailFragmentUIController", "deleteCard()");
        ArrayList<CardInfoVO> al = sessionState.cardMgrListener.cardList;
        CardInfoVO info = al.get(sessionState.cardMgrListener.getCurrentIndex());
        if (CardValidator2.toInteger(info.cardType) == 100 && !CardDetailUtil.isDeletable(info)) {
            String hintText = String.format(activity.getString(R.string.card_detail_delete_fail_toast_msg), activity.getString(R.string.app_name));
            Toast.makeText(activity, hintText, Toast.LENGTH_SHORT).show();
        } else {
            showCardDeletePopup(menuItem, v);
        }

    }

    /**
     * Shows or hides the balance row and sizes the bottom margin to match: visible sets the
     * margin's minimum height to 0 and refreshes the amount, hidden restores the
     * spay_card_card_info_margin_bottom dimension.
     */
    public void updateBalanceVisibility(boolean isVisible) {
        LinearLayout balanceLayout = viewHolder.rootView.findViewById(R.id.cash_card_balance_layout);
        View bottomMargin = viewHolder.rootView.findViewById(R.id.card_detail_bottom_margin);
        // Hides balance row and bottom margin for these cards before the isVisible branch runs.
        if (CardUtils.isSolarisCard(cardRepository.getCurrentCard())) {
            balanceLayout.setVisibility(View.GONE);
            bottomMargin.setVisibility(View.GONE);
        }

        if (isVisible) {
            // The refresh button is looked up once and then cached in viewHolder.
            if (viewHolder.refreshButton == null) {
                viewHolder.refreshButton = viewHolder.rootView.findViewById(R.id.img_cash_card_detail_refresh);
            }

            // The button is reset only when the card status differs from lastStatus: animation
            // cleared, idle icon and raised-button color restored, click listener attached again.
            // Equal statuses leave it untouched.
            if (sessionState.lastStatus != sessionState.cardMgrListener.cardStatus) {
                viewHolder.refreshButton.clearAnimation();
                viewHolder.refreshButton.setImageResource(R.drawable.pay_detail_list_balance_icon_2);
                viewHolder.refreshButton.setBackground(CardHolderNameConfig.getInstance().getDrawable(R.drawable.spay_icon_button));
                // setRefreshButtonColor needs the background just set to be a RippleDrawable, so
                // this call must follow setBackground.
                setRefreshButtonColor(viewHolder.refreshButton, R.color.winset_raised_button_background_color);
                viewHolder.refreshButton.setClickable(true);
                viewHolder.refreshButton.setOnClickListener(fragment.mImageRefreshClickListener);
            }

            balanceLayout.setVisibility(View.VISIBLE);
            bottomMargin.setMinimumHeight(0);
            // updateBalanceAmount can still hide the amount when the device is disconnected.
            updateBalanceAmount();
        } else {
            balanceLayout.setVisibility(View.GONE);
            bottomMargin.setMinimumHeight((int) fragment.getResources().getDimension(R.dimen.spay_card_card_info_margin_bottom));
        }
    }

    /**
     * Shows the expiry row, switching to the expiring or expired layout when
     * CardValidator2.isExpiringSoon reports the date within 30 days; these cards hide the row
     * outright.
     */
    public void updateExpiryDate(boolean isVisible) {
        RelativeLayout expiryDateContainer = viewHolder.rootView.findViewById(R.id.card_detail_card_expiry_container);
        if (CardUtils.isSolarisCard(cardRepository.getCurrentCard())) {
            expiryDateContainer.setVisibility(View.GONE);
            return;
        }

        if (isVisible) {
            // The raw expiryDate string goes unformatted into both the plain and the expiring text
            // views, so whichever is visible shows the same text.
            String expiryDate = sessionState.cardMgrListener.cardList.get(sessionState.cardMgrListener.getCurrentIndex()).expiryDate;

            if (TextUtils.isEmpty(expiryDate)) {
                WpLogger.d("SpayCardDetailFragmentUIController", "Expiry Date is null");
                expiryDateContainer.setVisibility(View.GONE);
            } else {
                String expiryDateTitle = fragment.getResources().getString(R.string.cash_card_expiry_title);
                expiryDateContainer.setVisibility(View.VISIBLE);

                TextView expiryDateTitleView = viewHolder.rootView.findViewById(R.id.card_expiry_title);
                expiryDateTitleView.setText(expiryDateTitle);

                TextView expiryDateContentView = viewHolder.rootView.findViewById(R.id.card_expiry_date);
                expiryDateContentView.setText(expiryDate);

                TextView expiringDateTextView = viewHolder.rootView.findViewById(R.id.card_expiring_date);
                expiringDateTextView.setText(expiryDate);

                LinearLayout expiringDateContainer = viewHolder.rootView.findViewById(R.id.card_expiring_layout);
                // Within 30 days the title takes the expiring color, the plain date is hidden and
                // the expiring layout shows the expired or the expiring label; otherwise the grey
                // title color and plain date return and the expiring layout is hidden.
                if (CardValidator2.isExpiringSoon(activity, expiryDate, 30)) {
                    TextView expiringTextView = viewHolder.rootView.findViewById(R.id.card_expiring);
                    expiryDateTitleView.setTextColor(fragment.getContext().getColor(R.color.spay_card_card_info_cash_card_text_expiring_color));
                    if (CardValidator2.isExpired(activity, expiryDate)) {
                        expiringTextView.setText(R.string.cardlistview_cardstate_expired);
                    } else {
                        expiringTextView.setText(R.string.cash_card_expiring);
                    }
                    expiringDateContainer.setVisibility(View.VISIBLE);
                    expiryDateContentView.setVisibility(View.GONE);
                } else {
                    expiryDateTitleView.setTextColor(fragment.getContext().getColor(R.color.color_8c8c8c_979797));
                    expiryDateContentView.setVisibility(View.VISIBLE);
                    expiringDateContainer.setVisibility(View.GONE);
                }
                expiryDateContainer.setVisibility(View.VISIBLE);
            }
        } else {
            expiryDateContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the holder name while a payment is in progress, when the name is empty, or when it
     * equals the literal text "(null)"; these cards hide it outright.
     */
    public void updateHolderName(boolean isPaymentInProgress) {
        WpLogger.d("SpayCardDetailFragmentUIController", "getHolderName()");
        FrameLayout cardHolderNameContainer = viewHolder.rootView.findViewById(R.id.card_detail_holder_name_container);
        if (CardUtils.isSolarisCard(cardRepository.getCurrentCard())) {
            cardHolderNameContainer.setVisibility(View.GONE);
            return;
        }

        TextView holderNameTitle = viewHolder.rootView.findViewById(R.id.list_preview_holder_name_contents_1);
        String holderName = sessionState.cardMgrListener.cardList.get(sessionState.cardMgrListener.getCurrentIndex()).cardHolderName;
        // "(null)" is handled like an empty name, so that text never reaches the view.
        if (isPaymentInProgress || TextUtils.isEmpty(holderName) || TextUtils.equals(holderName, "(null)")) {
            WpLogger.d("SpayCardDetailFragmentUIController", "Card Holder Name is null");
            cardHolderNameContainer.setVisibility(View.GONE);
        } else {
            cardHolderNameContainer.setVisibility(View.VISIBLE);
            holderNameTitle.setText(holderName);
        }
    }

    /**
     * Returns before touching any view whenever FEATURE_ENABLE_SOLARIS_CARD is on, whatever the
     * current card.
     */
    public void updatePlasticCardNumber(boolean isPaymentInProgress) {
        WpLogger.d("SpayCardDetailFragmentUIController", "getPlasticCardNumber()");

        if (FeatureFlags.isEnabled("FEATURE_ENABLE_SOLARIS_CARD")) {
            WpLogger.i("SpayCardDetailFragmentUIController", "solariscard, no plastic cardnumber");
            return;
        }

        String cardNumberTitle;
        // During payment the title uses cash_card_number_pin and the PIN info icon is shown and
        // clickable; otherwise the receipt title is used and the icon is INVISIBLE, so it keeps
        // its space in the layout.
        if (isPaymentInProgress) {
            cardNumberTitle = fragment.getResources().getString(R.string.cash_card_number_pin);
        } else {
            cardNumberTitle = fragment.getResources().getString(R.string.receipt_card_number);
        }

        View cardInfoContainer = viewHolder.rootView.findViewById(R.id.plastic_card_info_container);
        View subTextView = cardInfoContainer.findViewById(R.id.list_preview_plastic_card_area_1);
        CardInfoVO cardInfo = sessionState.cardMgrListener.cardList.get(sessionState.cardMgrListener.getCurrentIndex());
        String realCardNumber = cardInfo.plasticCardNumber;
        TextView cardNumberText = subTextView.findViewById(R.id.card_number);
        TextView brandNameText = subTextView.findViewById(R.id.brand_name);

        RelativeLayout cardNumberArea = cardInfoContainer.findViewById(R.id.card_detail_card_number_area);
        viewHolder.pinIconButton = cardNumberArea.findViewById(R.id.card_pin_icon_info);
        if (isPaymentInProgress) {
            viewHolder.pinIconButton.setVisibility(View.VISIBLE);
            viewHolder.pinIconButton.setOnClickListener(fragment.mCardNumberIconClickListener);
        } else {
            viewHolder.pinIconButton.setVisibility(View.INVISIBLE);
        }

        // The accessibility text is title, brand and number joined by single spaces, so title T,
        // brand B and number 1234 give "T B 1234"; with no number it stays empty.
        StringBuilder contentDescription = new StringBuilder();

        // Null and empty numbers both make the container INVISIBLE, keeping its space, and clear
        // the brand and number texts.
        if ("".equals(realCardNumber) || realCardNumber == null) {
            WpLogger.d("SpayCardDetailFragmentUIController", "Real Card last four number is null");
            cardInfoContainer.setVisibility(View.INVISIBLE);
            brandNameText.setText(null);
            cardNumberText.setText(null);
        } else {
            cardInfoContainer.setVisibility(View.VISIBLE);
            // Must run before brandNameText is read into the content description below.
            setIssuerBrandName(brandNameText, cardInfo);
            TextView cardNumberTitleView = cardInfoContainer.findViewById(R.id.card_number_area_cardnumber_title);
            cardNumberTitleView.setText(cardNumberTitle);
            cardNumberText.setText(realCardNumber);

            contentDescription.append(cardNumberTitle);
            contentDescription.append(' ');
            contentDescription.append(brandNameText.getText());
            contentDescription.append(' ');
            contentDescription.append(realCardNumber);
        }
        cardInfoContainer.setContentDescription(contentDescription.toString());

        WpLogger.i("SpayCardDetailFragmentUIController", "mFeatureType : " + cardInfo.featureType + ", mFeatureDesc : " + cardInfo.featureDesc);
    }

    /**
     * The title area is made visible on every call; with an empty or null product name its text is
     * left as an earlier card set it.
     */
    public void updateProductTitle() {
        WpLogger.d("SpayCardDetailFragmentUIController", "getProductTitle()");

        View productTitleContainer = viewHolder.rootView.findViewById(R.id.list_preview_product_title_area1);
        productTitleContainer.setVisibility(View.VISIBLE);

        String productTitle = sessionState.cardMgrListener.cardList.get(sessionState.cardMgrListener.getCurrentIndex()).productName;
        if ("".equals(productTitle) || productTitle == null) {
            WpLogger.d("SpayCardDetailFragmentUIController", "Product title is null");
        } else {
            // Same view id as productTitleContainer, read again as a TextView.
            TextView textViewPreview = viewHolder.rootView.findViewById(R.id.list_preview_product_title_area1);
            textViewPreview.setText(productTitle);
        }
    }

    /**
     * Shows the digital security code row only when the country is BR and the brand is "MC" or
     * "VI"; these cards and other brands hide it, while other countries leave it unchanged.
     */
    public void updateSecurityCode() {
        if (CardUtils.isSolarisCard(cardRepository.getCurrentCard())) {
            viewHolder.rootView.findViewById(R.id.card_detail_security_code_container).setVisibility(View.GONE);
            return;
        }

        // Outside BR the method returns without touching the container.
        if (!CountryISOSelector.isCountry(CountryISOSelector.Country.BR)) {
            return;
        }
        WpLogger.i("SpayCardDetailFragmentUIController", "detailview - getSecurityCode.");

        CardInfoVO cardInfoVO = sessionState.cardMgrListener.cardList.get(sessionState.cardMgrListener.getCurrentIndex());

        // The device brand name, or the model name when that is empty, fills two placeholders of
        // the description; the product name fills the first.
        String cvcFromServer = GearPreferences.getInstance().getGearModelBrandName();
        if (TextUtils.isEmpty(cvcFromServer)) {
            cvcFromServer = GearPreferences.getInstance().getModelName();
        }

        if ("MC".equals(cardInfoVO.cardBrand)) {
            // Title and description are stored on sessionState.cardId and sessionState.cardName;
            // only cardId is displayed in this method.
            sessionState.cardId = activity.getResources().getString(R.string.detail_digital_security_code_title) + " (" + activity.getResources().getString(R.string.detail_digital_security_code_title_cvc) + ")";
            sessionState.cardName = activity.getResources().getString(R.string.detail_digital_security_code_description_br_cvc, cardInfoVO.productName, cvcFromServer, cvcFromServer);
        } else if ("VI".equals(cardInfoVO.cardBrand)) {
            sessionState.cardId = activity.getResources().getString(R.string.detail_digital_security_code_title_brazil_visa);
            sessionState.cardName = activity.getResources().getString(R.string.detail_digital_security_code_description_br_cvv, cardInfoVO.productName, cvcFromServer, cvcFromServer);
        } else {
            viewHolder.rootView.findViewById(R.id.card_detail_security_code_container).setVisibility(View.GONE);
            return;
        }

        viewHolder.rootView.findViewById(R.id.card_detail_security_code_container).setVisibility(View.VISIBLE);
        TextView cardIdTextView = viewHolder.rootView.findViewById(R.id.card_detail_security_code_title);
        cardIdTextView.setText(sessionState.cardId);

        ImageButton infoButton = viewHolder.rootView.findViewById(R.id.card_detail_security_code_info_icon);
        // The info button's listener is attached again on each call.
        infoButton.setOnClickListener(fragment.mSecurityClickListener);
    }

    /**
     * Fills the virtual card number row with brand and number; these cards hide the whole row.
     */
    public void updateVirtualCardNumber() {
        WpLogger.d("SpayCardDetailFragmentUIController", "getVirtualCardNumber()");

        View virtualCardInfoContainer = viewHolder.rootView.findViewById(R.id.digital_card_info_container);
        if (CardUtils.isSolarisCard(cardRepository.getCurrentCard())) {
            virtualCardInfoContainer.setVisibility(View.GONE);
        } else {
            View virtualTextView = virtualCardInfoContainer.findViewById(R.id.list_preview_virtual_card_area_1);

            CardInfoVO cardInfoVO = sessionState.cardMgrListener.cardList.get(sessionState.cardMgrListener.getCurrentIndex());
            String virtualCardNumber = "";
            // A null entry leaves the number empty and so takes the hidden branch.
            if (cardInfoVO != null) {
                virtualCardNumber = cardInfoVO.virtualCardNumber;
            }

            StringBuilder contentDescription = new StringBuilder();
            TextView brandTextView = virtualTextView.findViewById(R.id.brand_name);
            TextView cardNumberText = virtualTextView.findViewById(R.id.card_number);
            if (TextUtils.isEmpty(virtualCardNumber)) {
                WpLogger.d("SpayCardDetailFragmentUIController", "Real Card last four number is null");
                virtualCardInfoContainer.setVisibility(View.INVISIBLE);

                // Four spaces keep the number text non-empty while the row is invisible.
                cardNumberText.setText("    ");
                brandTextView.setText(null);
            } else {
                virtualCardInfoContainer.setVisibility(View.VISIBLE);
                cardNumberText.setText(virtualCardNumber);

                if (cardInfoVO != null) {
                    setIssuerBrandName(brandTextView, cardInfoVO);
                }
                // The help icon's listener is attached only when a number is present.
                virtualCardInfoContainer.findViewById(R.id.virtual_number_help_icon).setOnClickListener(fragment.mHelpIconClickListener);
                contentDescription.append(brandTextView.getText());
                contentDescription.append(' ');
                contentDescription.append(virtualCardNumber);
            }
            // The description is set on the inner text area here, unlike the plastic number where
            // it goes on the container; it reads brand then number, or is empty without a number.
            virtualTextView.setContentDescription(contentDescription.toString());
        }
    }

    /**
     * Keeps 24 hours between PIN resets using the card's updateTime: past the limit and with a
     * network it requests an access token with this controller as callback, within the limit it
     * shows an OK-only dialog.
     */
    public void checkPinResetLimit() {
        String lastPinResetString = sessionState.cardMgrListener.cardList.get(sessionState.cardMgrListener.getCurrentIndex()).updateTime;
        String gmtTimeString = DateUtil.getGMTTime();
        long timeLimit = 24 * 60 * 60 * 1000;  //24 hours

        WpLogger.i("SpayCardDetailFragmentUIController", "lastPinResetString : " + lastPinResetString);
        // A null or empty updateTime becomes "0", so any current time above 86,400,000 passes the
        // limit.
        String pinResetTimeString = (lastPinResetString == null || lastPinResetString.isEmpty()) ? "0" : lastPinResetString;
        // Both strings go through Long.parseLong, which throws NumberFormatException for
        // non-numeric text, and are compared as milliseconds. With updateTime "1000" the current
        // time must exceed 86,401,000; 86,401,000 itself still counts as within the limit. Past
        // the limit without a network nothing happens.
        if (Long.parseLong(gmtTimeString) > (Long.parseLong(pinResetTimeString) + timeLimit)) {
            if (CommonNetworkUtil.isNetworkAvailable(activity)) {
                SamsungAccountHelper.getInstance(activity.getApplicationContext()).requestAccessToken(this);
            }
        } else { //24 hours didn't passed
            // No dialog is built once the activity is finishing.
            if (!CardValidator2.isActivityFinishing(activity)) {
                SDialog dialog = new SDialog(activity);
                dialog.setMessageRes(R.string.cash_card_pin_reset_limit).setPositiveButtonText(fragment.getResources().getString(R.string.ok), (dialog1, which)
                        -> dismissPinResetDialog(dialog1, which));
                dialog.show();
            }
        }
    }

    /**
     * Prefers featureDesc when CardValidator2.hasFeatureDescription accepts the feature type and
     * description, otherwise maps the brand code through getBrandName; an empty cardBrand hides
     * the view and skips both.
     */
    public final void setIssuerBrandName(TextView brandTextView, CardInfoVO cardInfoVo) {
        String issuerBrandName = cardInfoVo.cardBrand;
        if (TextUtils.isEmpty(issuerBrandName)) {
            WpLogger.d("SpayCardDetailFragmentUIController", "Issuer Brand Name is null");
            brandTextView.setVisibility(View.GONE);
        } else {
            if (CardValidator2.hasFeatureDescription(cardInfoVo.featureType, cardInfoVo.featureDesc)) {
                issuerBrandName = cardInfoVo.featureDesc;
            } else {
                issuerBrandName = CardValidator2.getBrandName(issuerBrandName);
            }

            brandTextView.setText(issuerBrandName);
            brandTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Recolors the fill of the background layer R.id.background with the color resource textColor.
     * The background must be a RippleDrawable whose layer is a GradientDrawable, or the casts
     * throw ClassCastException.
     */
    public void setRefreshButtonColor(ImageView refreshButton, int textColor) {
        int normalColor = activity.getColor(textColor);
        Drawable refreshBackground = refreshButton.getBackground();
        RippleDrawable rippleDrawable = (RippleDrawable) refreshBackground;

        Drawable d = rippleDrawable.findDrawableByLayerId(R.id.background);
        // mutate() gives this button its own drawable state, so the new color does not alter other
        // views inflated from the same resource.
        d = d.mutate();
        ((GradientDrawable) d).setColor(normalColor);
    }

    /**
     * Opens the delete popup for the current card unless the activity blocks popups, logging an
     * event through logBigData first.
     */
    public final void showCardDeletePopup(MenuItem menuItem, View v) {
        if (activity.isPopupBlocked) {
            return;
        }
        SpayCommonUtils.logBigData("207",
                "2026",
                -1L,
                null);

        // A new popup is created only when none exists or the previous one is no longer showing,
        // so repeated taps cannot stack popups; the new one is cached for this check.
        if (viewHolder.deletePopup == null || !viewHolder.deletePopup.isShowing()) {
            DeleteCardPopup popup = new DeleteCardPopup(activity,
                    fragment,
                    sessionState.cardMgrListener,
                    sessionState.cardMgrListener.cardList.get(sessionState.cardMgrListener.getCurrentIndex()));
            popup.show(v);
            viewHolder.deletePopup = popup;
        }
    }

    /**
     * Returns true when Bluetooth is down, after showing the not-connected text with the device
     * name and hiding refresh and balance; when connected it reverses those visibilities and
     * returns false.
     */
    public final boolean updateGearConnectionStatus() {
        TextView notConnectedTextView = viewHolder.rootView.findViewById(R.id.cash_card_gear_not_connected_text);

        // A negative result counts as disconnected; zero and above count as connected.
        boolean isDisconnected = BTConnectionUtil.checkBTConnectionWithoutPopup() < 0;

        if (isDisconnected) {
            String deviceName = GearPreferences.getInstance().getGearModelBrandName();
            // The text is rewritten only when disconnected; otherwise it is hidden with whatever
            // it held.
            notConnectedTextView.setText(notConnectedTextView.getResources().getString(R.string.devicename_not_connected, deviceName));
        }

        notConnectedTextView.setVisibility(isDisconnected ? View.VISIBLE : View.GONE);
        viewHolder.rootView.findViewById(R.id.img_cash_card_detail_refresh).setVisibility(isDisconnected ? View.GONE : View.VISIBLE);
        viewHolder.rootView.findViewById(R.id.cash_card_balance_text).setVisibility(isDisconnected ? View.GONE : View.VISIBLE);

        return isDisconnected;
    }

    /**
     * One-button dialog whose message fills the fail text with the app name.
     */
    public void showVerificationFailPopup() {
        SDialog dialog = new SDialog(activity);
        dialog.setTitleRes(R.string.card_detail_go_verification_fail_popup_title)
                .setMessage(String.format(activity.getString(R.string.card_detail_go_verification_fail_popup_msg), activity.getString(R.string.app_name)))
                .setPositiveButtonText(fragment.getResources().getString(R.string.ok), (dialog1, which)
                        -> dismissVerificationDialog(dialog1, which));
        dialog.show();
    }

    /**
     * Plays the cue with a repeat total of 2 while PropertyStore2's first-time flag is set;
     * skipped without a root view, while active, or once details are loaded.
     */
    public void showFirstTimeCue() {
        if (viewHolder.rootView == null) {
            return;
        }
        if (sessionState.isActive || sessionState.isLoaded) {
            return;
        }
        if (PropertyStore2.getInstance().isOpenDetailFirstTime()) {
            // The animator is created on first use and reused afterwards.
            if (viewHolder.cueAnimator == null) {
                CueAnimator ca = new CueAnimator(viewHolder.rootView.findViewById(R.id.wc1_cue), viewHolder.rootView.findViewById(R.id.wc1_cue_layout));
                viewHolder.cueAnimator = ca.withRepeatTotal(2);
            }

            viewHolder.cueAnimator.start();
            // The flag is cleared right after the start, so later opens skip the cue even if this
            // one is cut short.
            PropertyStore2.getInstance().setOpenDetailFirstTime(false);
        }
    }

    /**
     * Does nothing when no cue animator has been created.
     */
    public void hideCue() {
        if (viewHolder.cueAnimator != null) {
            viewHolder.cueAnimator.stop();
        }
    }

    /**
     * Sets isLoaded and shows the details only on the first call; later calls do nothing, which is
     * why openDetail calls showDetails itself once loaded.
     */
    public void markDetailLoaded() {
        if (!sessionState.isLoaded) {
            sessionState.isLoaded = true;
            viewHolder.detailSwitcher.showDetails();
        }
    }

    /**
     * Returns true once history text for a current card has been set; false for these cards after
     * hiding the view, for a null or empty list, or when FEATURE_ENABLE_SOLARIS_CARD is on.
     */
    public boolean updateTransactionHistory() {
        if (CardUtils.isSolarisCard(cardRepository.getCurrentCard())) {
            viewHolder.transactionHistoryView.setVisibility(View.GONE);
            return false;
        }

        int selectedCardIndex = sessionState.cardMgrListener.getCurrentIndex();
        // The index is checked against getCardCount before clearing that card's transaction
        // notification; the list lookup below has no such check.
        if (selectedCardIndex >= 0 && selectedCardIndex < sessionState.cardMgrListener.getCardCount()) {
            String cardUniqueId = sessionState.cardMgrListener.getCards().get(selectedCardIndex).cardId;
            NotificationHelper nHelper = new NotificationHelper(activity);
            nHelper.removeTransactionNotification(cardUniqueId);
        }

        ArrayList<CardInfoVO> al = sessionState.cardMgrListener.cardList;
        if (al != null && al.size() > 0) {
            CardInfoVO cardInfo = sessionState.cardMgrListener.cardList.get(sessionState.cardMgrListener.getCurrentIndex());
            String cardBrandOrName = "";

            if (cardInfo != null) {
                // Logs "CDDT" with issuerCode, issuerName and cardBrand joined by underscores,
                // such as "I1_Bank_VI".
                AppFeatureLog.insertLog(activity, "CDDT",
                        cardInfo.issuerCode + "_" +
                        cardInfo.issuerName + "_" +
                        cardInfo.cardBrand);
                // sessionType is cardType parsed by toInteger.
                sessionState.sessionType = CardValidator2.toInteger(cardInfo.cardType);
                cardBrandOrName = cardInfo.cardBrand;
            }

            // A non-empty issuerName replaces the brand as the name in the history text, and only
            // then is the current card id set on the listener.
            if (cardInfo != null && !TextUtils.isEmpty(cardInfo.issuerName)) {
                cardBrandOrName = cardInfo.issuerName;
                sessionState.cardMgrListener.setCurrentCardId(cardInfo.cardId);
                WpLogger.v("SpayCardDetailFragmentUIController", "cardInfo.mIssuerName = " + cardInfo.issuerName + "  cardInfo.mCardBrand = " + cardInfo.cardBrand);
            }

            // Returns false before touching the history views, leaving them as they were.
            if (cardInfo != null && FeatureFlags.isEnabled("FEATURE_ENABLE_SOLARIS_CARD")) {
                return false;
            } else if (cardInfo != null && TextUtils.equals("AX", cardInfo.cardBrand)) {
                viewHolder.transactionHistoryView.setText(String.format(activity.getResources().getString(R.string.card_detail_transaction_history_desc_AMEX), cardBrandOrName));
                viewHolder.transactionHistoryView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.transactionHistoryView.setVisibility(View.GONE);

                TextView sub_description = viewHolder.rootView.findViewById(R.id.card_detail_tr_history_sub_visa_mc);
                if (cardInfo != null && TextUtils.equals("NAPAS", cardInfo.cardBrand)) {
                    sub_description.setText(activity.getResources().getString(R.string.card_detail_transaction_history_desc_NAPAS));
                } else {
                    sub_description.setText(String.format(activity.getResources().getString(R.string.card_detail_transaction_history_desc2), cardBrandOrName));
                }
                sub_description.setVisibility(View.VISIBLE);
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * Writes the balance with a currency symbol for the country; an empty or null balance clears
     * the text and a disconnected device leaves it untouched.
     */
    public void updateBalanceAmount() {
        // When disconnected, updateGearConnectionStatus has already hidden the balance text, so
        // nothing else is set.
        if (updateGearConnectionStatus()) {
            return;
        }

        CardInfoVO cardInfoVO = sessionState.cardMgrListener.cardList.get(sessionState.cardMgrListener.getCurrentIndex());

        TextView balanceText = viewHolder.rootView.findViewById(R.id.cash_card_balance_text);
        String balanceAmountString = cardInfoVO.balanceAmount;
        if (balanceAmountString == null || balanceAmountString.isEmpty()) {
            if (balanceText != null) {
                balanceText.setText("");
            }
            WpLogger.w("SpayCardDetailFragmentUIController", "Balance is Empty/Null");
            return;
        }
        WpLogger.d("SpayCardDetailFragmentUIController", "balanceAmount " + cardInfoVO.balanceAmount);
        WpLogger.d("SpayCardDetailFragmentUIController", "balanceCurrencyCode " + cardInfoVO.balanceCurrencyCode);
        String countryISO = CountryISOSelector.getCurrentCountryCode();
        WpLogger.d("SpayCardDetailFragmentUIController", "countryISO " + countryISO);
        // The symbol depends on both the current country code and the balance currency code.
        String currencySymbol = CurrencyUtil.getSymbolForCurrency(countryISO, cardInfoVO.balanceCurrencyCode);
        WpLogger.d("SpayCardDetailFragmentUIController", "currencySymbol " + currencySymbol);

        // When parseAmount returns a number, formatAmount decides the layout, so "12.5" with
        // symbol "$" never reaches the fallback below.
        Double amount = SpayCommonUtils.parseAmount(cardInfoVO.balanceAmount);
        String valueString;
        if (amount != null) {
            valueString = SpayCommonUtils.formatAmount(amount, currencySymbol).toString();
        } else {
            // Symbol placement depends on whether the balance currency matches the country's currency
            if (SpayCommonUtils.hasCurrencyCode(SpayCommonUtils.getLocalesByCountry(countryISO), cardInfoVO.balanceCurrencyCode)) {
                // Fallback example with balance X and symbol S: a matching currency gives "X S "
                // with a trailing space, any other gives "S X".
                valueString = cardInfoVO.balanceAmount + " " + currencySymbol + " ";
            } else {
                valueString = currencySymbol + " " + cardInfoVO.balanceAmount;
            }
        }
        balanceText.setText(valueString);
    }

    /**
     * A tap on an active card in the list: the sheet slides up to the card's details. The scroll
     * listener then switches the fragment into detail mode.
     */
    public void openDetail() {
        // Does nothing without a switcher.
        if (viewHolder.detailSwitcher == null) {
            return;
        }
        // Stops any running first-time cue before sliding to the details.
        hideCue();
        if (sessionState.isLoaded) {
            viewHolder.detailSwitcher.showDetails();
        } else {
            markDetailLoaded();
        }
    }

    /**
     * Redraws the detail of the current card, for example after its data changed.
     */
    public void refresh() {
        // Skipped when the fragment is null or not added, so updateDetailFragment runs only on an
        // attached fragment.
        if (fragment != null && fragment.isAdded()) {
            fragment.updateDetailFragment();
        }
    }

    /**
     * Verification of an unverified card without ID&V methods stored: they are read again from the
     * card database, and the activity verifies the card once they exist; otherwise the card cannot
     * be verified from here and the user is told so.
     */
    public void startVerifyCard() {
        CardInfoVO cardInfo = cardRepository.getCurrentCard();
        if (cardInfo == null) {
            return;
        }
        // The enrollmentId of the repository's current card is what the activity receives.
        if (CardDetailUtil.hasIdvInfo(cardInfo)) {
            activity.checkVerifyCard(cardInfo.enrollmentId);
        } else {
            showVerificationFailPopup();
        }
    }

    /**
     * Static target of the PIN-limit dialog's OK button; which is ignored.
     */
    public static void dismissPinResetDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Static target of the verification-fail dialog's OK button; which is ignored.
     */
    public static void dismissVerificationDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
