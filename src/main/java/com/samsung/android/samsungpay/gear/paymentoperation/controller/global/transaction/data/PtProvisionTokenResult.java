package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data;

import java.util.Collections;
import java.util.List;

/**
 * Result of provisioning a token for a card: the token and the verification methods the issuer
 * offers for it.
 */
public class PtProvisionTokenResult {
    private PtToken token;
    private List<PtIdvMethod> idvMethods;

    public PtToken getToken() {
        return token;
    }

    public void setToken(PtToken token) {
        this.token = token;
    }

    public List<PtIdvMethod> getIdvMethods() {
        return idvMethods;
    }

    public void setIdvMethods(List<PtIdvMethod> idvMethods) {
        this.idvMethods = idvMethods;
    }

    /**
     * The provisioned tokens, empty when none was provisioned.
     */
    public List<PtToken> getTokens() {
        return token != null ? Collections.singletonList(token) : Collections.emptyList();
    }
}
