/*
 * Static helpers for card screens: hiding the soft keyboard, checking whether a card has IDV
 * entries, logging a card's status text as a feature-log event, choosing screen event codes, and
 * deciding PIN reset and deletion for cash cards (type 100). The methods share no state and can be
 * called in any order.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.IdvInfoVO;

import java.util.ArrayList;

public class CardDetailUtil {

    /**
     * Nothing happens when the activity is null or no view has focus, because the window token
     * comes from the focused view; flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
     */
    public static void hideSoftKeyPad2(Activity activity) {
        WpLogger.logVerbose("SpayCardDetailFragmentUtil", "hideSoftKeyPad()");
        if (activity != null) {
            View currentFocus = activity.getCurrentFocus();
            if (currentFocus != null) {
                ((InputMethodManager) activity.getSystemService("input_method")).hideSoftInputFromWindow(
                    currentFocus.getWindowToken(), 2);
            }
        }
    }

    public static boolean hasIdvInfo(CardInfoVO card) {
        // The card manager fills a fresh list, and the result is true when at least one entry was
        // added; card must be non-null because cardId is read before the call.
        ArrayList<IdvInfoVO> arrayList = new ArrayList<IdvInfoVO>();
        SpayCardManager.getInstance().loadIdvInfoList(card.cardId, arrayList);
        return !arrayList.isEmpty();
    }

    public static void logCardStatus(Activity activity, int status) {
        String cardStatus = null;
        // Known codes map to fixed text, e.g. 500 logs "Expired"; any unlisted code, such as 300,
        // falls through to the default text.
        switch (status) {

            case 400:
                cardStatus = "Suspended";
                break;

            case 500:
                cardStatus = "Expired";
                break;

            case 700:
                cardStatus = "Activation Pending";
                break;

            case 0:
                cardStatus = "Active";
                break;

            case 100:
                cardStatus = "unverified";
                break;

            default:
                cardStatus = "Temporarily unavailable";
                break;
        }
        AppFeatureLog.insertLog(activity, "CDDS", cardStatus);
    }

    /**
     * Returns the same codes as getDisplayModeEvent: true gives "207" and false gives "206".
     */
    public static String getStatusCode(boolean isLastTransaction) {
        return isLastTransaction ? "207" : "206";
    }

    public static boolean isCardSupported(CardInfoVO card) {
        return ActivityUtil.isCardSupported(card);
    }

    /**
     * The screen event logged when the card screen shows: "207" for a card's detail, "206" for
     * the card list.
     */
    public static String getDisplayModeEvent(boolean isDetailMode) {
        return isDetailMode ? "207" : "206";
    }

    /**
     * The cash card (card type 100) has a PIN that can be reset, where the feature is on.
     */
    public static boolean supportsPinReset(CardInfoVO card) {
        return card != null && FeatureFlags.isEnabled("FEATURE_CASH_CARD") && CardValidator2.toInteger(card.cardType) == 100;
    }

    /**
     * A cash card can be deleted only when no balance is left on it.
     */
    public static boolean isDeletable(CardInfoVO card) {
        // A null card or any type other than 100 is always deletable; only a cash card has its
        // balance checked.
        if (card == null || CardValidator2.toInteger(card.cardType) != 100) {
            return true;
        }
        Double balance = SpayCommonUtils.parseAmount(card.balanceAmount);
        // The Double is unboxed for the compare, so a parsed 0.0 allows deletion and 12.5 blocks
        // it; a null parse result also allows it.
        return balance == null || balance == 0;
    }
}
