package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data;

/**
 * A payment token of a card on the watch: its id and state, the card's last digits and the card
 * meta data. The state is UNKNOWN until the watch reports one.
 */
public class PtToken {
    private String tokenId;
    private String tokenRef;
    private String tokenValue;
    private String tokenDisplayName;
    private PtTokenStatus status = PtTokenStatus.UNKNOWN;
    private String cardSuffix;
    private int transitSupport;
    private PtTokenMetaData metaData;

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public void setId(String tokenId) {
        this.tokenId = tokenId;
    }

    public void setTokenRef(String tokenRef) {
        this.tokenRef = tokenRef;
    }

    public void setTokenValue(String tokenValue) {
        this.tokenValue = tokenValue;
    }

    public void setTokenDisplayName(String tokenDisplayName) {
        this.tokenDisplayName = tokenDisplayName;
    }

    public PtTokenStatus getStatus() {
        return status;
    }

    public PtTokenStatus getTokenStatus() {
        return status;
    }

    public void setStatus(PtTokenStatus status) {
        this.status = status;
    }

    public void setTokenStatus(PtTokenStatus status) {
        this.status = status;
    }

    /**
     * The last digits of the card number as the token shows them.
     */
    public String getTokenLastFour() {
        return cardSuffix;
    }

    public void setCardSuffix(String cardSuffix) {
        this.cardSuffix = cardSuffix;
    }

    public void setTransitSupport(int transitSupport) {
        this.transitSupport = transitSupport;
    }

    /**
     * The card's expiry as "MM/YY" from the meta data, or null when the meta data has none.
     */
    public String getTokenExpiry() {
        if (metaData == null || metaData.getExpiryMonth() == null || metaData.getExpiryYear() == null
                || metaData.getExpiryMonth().isEmpty() || metaData.getExpiryYear().isEmpty()) {
            return null;
        }
        return metaData.getExpiryMonth() + "/" + metaData.getExpiryYear();
    }

    public PtTokenMetaData getMetadata() {
        return metaData;
    }

    public PtTokenMetaData getTokenMetaData() {
        return metaData;
    }

    public PtTokenMetaData getTokenInfo() {
        return metaData;
    }

    public void setMetaData(PtTokenMetaData metaData) {
        this.metaData = metaData;
    }
}
