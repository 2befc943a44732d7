/*
 * Classifies the current service type on each detect call: the US, KR and CN service types map to
 * GLOBAL, and a null or any other value maps to UNKNOWN.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller;

import unnamed.ServiceTypeHelper;

public enum PaymentOperationType {
    PAYMENT_OPERATION_TYPE_UNKNOWN,
    PAYMENT_OPERATION_TYPE_GLOBAL;


    public static PaymentOperationType detect() {
        final String serviceType = ServiceTypeHelper.getServiceType();

        if(serviceType != null) {
            switch (serviceType) {
                case "SERVICE_TYPE_US":
                case "SERVICE_TYPE_KR":
                case "SERVICE_TYPE_CN":
                    return PAYMENT_OPERATION_TYPE_GLOBAL;
            }
        }

        return PAYMENT_OPERATION_TYPE_UNKNOWN;
    }
}
