package com.samsung.android.samsungpay.gear.common.serverinterface;

import com.samsung.android.samsungpay.gear.common.serverinterface.data.ResultInfo;

/**
 * The result of a partner verification request, with the server API that gave it.
 */
public class PartnerVerifierResultInfo extends ResultInfo {
    private PartnerVerifierApiType serverApiType;

    public PartnerVerifierResultInfo(PartnerVerifierApiType serverApiType) {
        this.serverApiType = serverApiType;
    }

    public PartnerVerifierApiType getServerApiType() {
        return serverApiType;
    }

    public PartnerVerifierResultInfo setServerApiType(PartnerVerifierApiType serverApiType) {
        this.serverApiType = serverApiType;
        return this;
    }
}
