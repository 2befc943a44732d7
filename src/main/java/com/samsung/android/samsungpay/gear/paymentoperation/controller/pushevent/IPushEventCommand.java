package com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent;

/**
 * One kind of push event, delivered to its listeners by performCommand with the event's data.
 */
public interface IPushEventCommand {
    void performCommand(Object[] params);
}
