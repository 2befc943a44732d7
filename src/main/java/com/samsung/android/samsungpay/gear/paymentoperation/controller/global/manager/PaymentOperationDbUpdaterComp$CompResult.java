/*
 * Output of diffLists: each valid new name with its match flag, plus the old names left unmatched.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.manager;

import java.util.List;

public class PaymentOperationDbUpdaterComp$CompResult {
    public List<PaymentOperationDbUpdaterComp$CompElement> elements;
    public List<String> unmatched;
}
