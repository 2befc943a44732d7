/*
 * One compared name and whether diffLists found it among the old names; both fields are public and
 * mutable.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.manager;

public class PaymentOperationDbUpdaterComp$CompElement {
    public String name;
    public boolean matched;

    public PaymentOperationDbUpdaterComp$CompElement(String name, boolean matched) {
        this.name = name;
        this.matched = matched;
    }
}
