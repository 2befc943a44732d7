package com.samsung.android.spaycf.core.datahandlers;

import com.samsung.android.spaycf.appinterface.BillingInfo;
import com.samsung.android.spaycf.appinterface.EnrollCardInfo;

/**
 * NAPAS (the Vietnamese domestic network) takes the same flat enrollment payload as
 * IdemiaCardDataHandler builds: pan, exp, cvv, name and address. No separate provisioning data.
 */
public class NapasCardDataHandler extends IdemiaCardDataHandler {
    public NapasCardDataHandler(EnrollCardInfo cardInfo, BillingInfo billingInfo) {
        super(cardInfo, billingInfo);
    }
}
