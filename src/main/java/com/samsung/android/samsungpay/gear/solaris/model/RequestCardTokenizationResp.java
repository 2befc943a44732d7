package com.samsung.android.samsungpay.gear.solaris.model;

import androidx.annotation.Keep;

/**
 * Response of asking to tokenize the card; an authorization asks to sign stringToSign first.
 */
@Keep
public class RequestCardTokenizationResp {
    public String id;
    // e.g. "AUTHORIZATION_REQUIRED", "SUCCESS"
    public String status;
    public String stringToSign;
    public TokenizationRespCard card;

    @Keep
    public static class TokenizationRespCard {
        public String encryptedTokenData;
        public String networkProvider;
    }
}
