package com.samsung.android.samsungpay.gear.paymentoperation.controller;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;

/**
 * What BusyManager asks a command that wants to run: which status it is (getCommandStatus),
 * whether it runs without taking the busy slot (isImmediate), and, while it holds the slot,
 * whether a command of the given status may start meanwhile (canHandle).
 */
public interface BusyCheckable {
    PaymentOperationStatus.EStatus getCommandStatus();

    boolean isImmediate();

    boolean canHandle(PaymentOperationStatus.EStatus newStatus);
}
