/*
 * Builds intents that open TransitActivity with a "goTo" extra naming the screen to show, and
 * decides whether stored cards qualify for open-loop transit. getTransitIntent picks "guide" when
 * the value read by isAccountIdMissing is empty, otherwise "detail" or "config". Eligibility first
 * needs the open-loop feature flag, then the feature-policy block list, with extra checks applied
 * only in the US. hasActiveTransitCard combines eligibility with each card's active state.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.featurepolicy.FeaturePolicyManager;
import com.samsung.android.samsungpay.gear.common.featurepolicy.TransitBlockList;
import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;
import com.samsung.android.samsungpay.gear.vas.openloop.ui.view.TransitActivity;

import java.util.List;

public class TransitHelper {
    public static final String TAG = "c71";

    /**
     * An enabled value of exactly 1 gives "detail"; any other value, such as 0, falls through to
     * "config".
     */
    public static Intent getTransitIntent(Context context) {
        if (isAccountIdMissing()) {
            return createTransitIntent(context, "guide");
        }

        return OpenloopPreferences.getInstance().getCheckTransitEnabled() == 1 ?
                createTransitIntent(context, "detail") :
                createTransitIntent(context, "config");
    }

    public static Intent createTransitIntent(Context context, String goTo) {
        Intent intent = new Intent(context, TransitActivity.class);
        // NEW_TASK allows starting from a non-activity context; SINGLE_TOP reuses an instance
        // already on top instead of stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("goTo", goTo);
        return intent;
    }

    /**
     * Returns null when the open-loop flag is off, so callers must check before starting it.
     */
    public static Intent getConfigIntent(Context context) {
        if (isOpenLoopSupported()) {
            return createTransitIntent(context, "config");
        }

        return null;
    }

    public static boolean hasActiveTransitCard() {
        List<CardInfo> cardInfoList = CardManager2.getInstance().getCardInfoList();
        // Returns at the first card that is both eligible and active; an empty list yields false.
        for (CardInfo cardInfo : cardInfoList) {
            CardInfoModel cardInfoModel = CardInfoModel.valueOf(cardInfo);

            if (isCardEligible(cardInfoModel)) {
                if (cardInfo.cardState == CardState.CARD_STATE_ACTIVE) {
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean isCardEligible(CardInfoModel cardInfoModel) {
        // A null model is logged and treated as ineligible instead of failing.
        if (cardInfoModel == null) {
            WpLogger.logDebug(TAG, "Failed to find card info");
            return false;
        }

        if (isOpenLoopSupported()) {
            return isCardAllowedForTransit(cardInfoModel);
        }

        return false;
    }

    public static boolean isCardAllowedForTransit(CardInfoModel cardInfoModel) {
        WpLogger.logAsVerbose(TAG, "cardInfo = " + cardInfoModel);
        WpLogger.logVerbose(TAG, "transitSupported = " + cardInfoModel.getTransitSupported());

        TransitBlockList blockList = FeaturePolicyManager.getInstance().getTransitBlockList();
        // The brand check is given the current gear version as well as the brand.
        boolean allowed = !blockList.isBrandBlocked(cardInfoModel.getCardBrand(), SharedPrefsManager.getInstance().getCurrGearVersion());
        // In the US, issuer, token type and card type block lists and transit support apply as well
        if (allowed && CountryISOSelector.isCurrentCountryIn(CountryISOSelector.Country.US)) {
            // All four conditions must hold; a card not marked transit-supported still passes if
            // its brand equals "AX". Issuer and card type are upper-cased before lookup.
            allowed = !blockList.isIssuerBlocked(cardInfoModel.getIssuerName().toUpperCase())
                && !blockList.isTrTypeBlocked(cardInfoModel.getCardTrType())
                && (cardInfoModel.getTransitSupported()
                    || TextUtils.equals(cardInfoModel.getCardBrand(), "AX"))
                && !blockList.isCardTypeBlocked(cardInfoModel.getCardType().toUpperCase());
        }

        return allowed;
    }

    public static boolean isAccountIdMissing() {
        return TextUtils.isEmpty(OpenloopPreferences.getInstance().getCheckTransitCard());
    }

    public static boolean isOpenLoopSupported() {
        return FeatureFlags.isEnabled("F_SUPPORT_OPEN_LOOP_TAPNGO");
    }
}
