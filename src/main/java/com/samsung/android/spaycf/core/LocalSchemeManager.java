package com.samsung.android.spaycf.core;

import com.samsung.android.spaycf.appinterface.EnrollCardPanInfo;

/**
 * Rules of local card schemes that differ from the global networks' enrollment.
 */
public class LocalSchemeManager {
    /**
     * True when the card's range does not ask for the holder's name, so enrollment goes on
     * without one.
     */
    public static boolean skipCheckingNameFieldOnEnrollment(EnrollCardPanInfo cardPanInfo) {
        if (cardPanInfo == null) {
            return false;
        }
        BinAttributeBase attribute = BinAttributeManager.getBinAttribute(cardPanInfo.getPAN());
        return attribute != null && !attribute.isHolderNameRequired();
    }
}
