/*
 * Static helpers for card database updates: comparing enrollment-id lists, picking a card name,
 * removing stored cards left unmatched by a comparison, and string checks that treat null and
 * empty in a set way.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.manager;

import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtTokenMetaData;

import java.util.ArrayList;
import java.util.List;

import unnamed.Logger4;
import unnamed.ReportSender;

public class PaymentOperationDbUpdaterUtil {
    /**
     * Compares new names (njl) against old ones (nddl). Null or empty new names print a stack
     * trace and are dropped; each remaining new name is matched to an equal old one. unmatched
     * starts as a copy of the whole old list, null and empty entries included, and loses one copy
     * per match. Example: new [A, B] and old [B, C] give A unmatched, B matched and unmatched [C];
     * old [B, B] with new [B] leaves [B].
     */
    public static PaymentOperationDbUpdaterComp$CompResult diffLists(List<String> njl, List<String> nddl) {
        ArrayList<PaymentOperationDbUpdaterComp$CompElement> ntl = new ArrayList<>();
        for (String nj : njl) {
            if (nj == null || nj.isEmpty()) {
                new IllegalArgumentException("null or empty string contained in new").printStackTrace();
            } else {
                ntl.add(new PaymentOperationDbUpdaterComp$CompElement(nj, false));
            }
        }

        ArrayList<String> dl = new ArrayList<>();
        for (String ndd : nddl) { dl.add(ndd); }

        for (PaymentOperationDbUpdaterComp$CompElement nt : ntl) {
            for (String nd : nddl) {
                if (nd == null || nd.isEmpty()) {
                    new IllegalArgumentException("null or empty string contained in old").printStackTrace();
                } else if (nd.equals(nt.name)) {
                    dl.remove(nd);
                    nt.matched = true;
                    break;
                }
            }
        }

        PaymentOperationDbUpdaterComp$CompResult rslt = new PaymentOperationDbUpdaterComp$CompResult();
        rslt.elements = ntl;
        rslt.unmatched = dl;

        return rslt;
    }

    /**
     * Prefers a non-empty name from the metadata. Otherwise it returns the stored card's name, or
     * null when there is no stored card.
     */
    public static String getCardName(PtTokenMetaData md, CardInfoVO oi) {
        if (oi != null) {
            Logger4.secure.debug("PaymentOperationDbUpdaterUtil", "getCardName Card name : " + oi.cardName);
        }

        if (md != null && TextUtils.isEmpty(md.getCardName()) == false) {
            Logger4.secure.debug("PaymentOperationDbUpdaterUtil", "getCardName New card name : " + md.getCardName());
            return md.getCardName();
        }

        return ((oi != null) ? oi.cardName : null);
    }

    /**
     * For each unmatched old id, removes the stored card unless its state is 200. A report is sent
     * when removeCard returns true and the state is not 101. All ids are written in one debug
     * line.
     */
    public static void logRemovedCards(PaymentOperationDbUpdaterComp$CompResult cr) {
        StringBuilder logBuilder = new StringBuilder();
        for (String deleteEnrollment : cr.unmatched) {
            logBuilder.append(deleteEnrollment);
            logBuilder.append(" is not in gear\n");

            CardInfoVO cardInfo = SpayCardManager.getInstance().getCardInfo(deleteEnrollment);
            if ( cardInfo != null && cardInfo.cardState != 200 ) {
                if (SpayCardManager.getInstance().removeCard(cardInfo, true)) {
                    if (cardInfo.cardState != 101) {
                        ReportSender.sendReport(MediatorHolder.getApplicationContext(), cardInfo.enrollmentId, 600, cardInfo.cardName, cardInfo.issuerName, cardInfo.cardBrand);
                    }
                }
            }
        }

        if ( logBuilder.length() > 0 ) {
            Logger4.debug("PaymentOperationDbUpdaterUtil", logBuilder.toString());
        }
    }

    /**
     * Null equals only null. An empty a also equals a null b, but not the other way round: ("",
     * null) is true and (null, "") is false.
     */
    public static boolean isEqualString(String a, String b) {
        if ( a == null ) {
            if ( b == null ) {
                return true;
            } else {
                return false;
            }
        }

        if ( "".equals(a) && b == null ) {
            return true;
        }

        return a.equals(b);
    }

    /**
     * Inverse of isEqualString, so argument order matters: isDifferent(null, "") is true and
     * isDifferent("", null) is false.
     */
    public static boolean isDifferent(String stored, String incoming) {
        return !isEqualString(stored, incoming);
    }
}
