package com.samsung.android.samsungpay.gear.common.serverinterface;

/**
 * Which server API answered a partner verification: the partner API (its answer holds
 * "partnerInfo", "sdkInfo" and "product") or the services API (its answer holds "service").
 */
public enum PartnerVerifierApiType {
    SERVER_API_TYPE_PARTNERS,
    SERVER_API_TYPE_SERVICES
}
