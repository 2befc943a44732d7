package com.samsung.android.samsungpay.gear.paymentoperation.controller;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;

/**
 * What BusyManager asks a command that wants to run: which status it is (w), whether it runs
 * without taking the busy slot (r), and, while it holds the slot, whether a command of the given
 * status may start meanwhile (m).
 */
public interface BusyCheckable {
    PaymentOperationStatus.EStatus w();

    boolean r();

    boolean m(PaymentOperationStatus.EStatus newStatus);
}
