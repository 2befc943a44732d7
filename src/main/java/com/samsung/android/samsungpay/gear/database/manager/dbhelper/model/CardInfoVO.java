package com.samsung.android.samsungpay.gear.database.manager.dbhelper.model;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.internal.RowData;

/**
 * One row of the "card" table. The fields follow the column order of
 * CardInfoGetHelper.getProjection; CardInfoVOUtils initialises, copies and compares them.
 * enrollmentId is the primary key and is fixed at construction.
 */
public class CardInfoVO extends RowData {

    public final String enrollmentId;

    // The card id is the enrollment id
    public final String cardId;

    public String tokenId;

    public String channel;

    public String cardLastFour;

    public int cardState;

    public String cardName;

    public String cardNickName;

    public String cardType;

    public String expireDate;

    public String tokenLastFour;

    public String issuerName;

    public String issuerMemberId;

    public String issuerCode;

    public String issuerContactNumber;

    public String issuerThumbUri;

    public String issuerPkgName;

    public String issuerEmail;

    public String issuerUrl;

    public String companyId;

    public int reorderIndex;

    public String cardAlias;

    public String cardSeq;

    public String defaultFlag;

    public String paymentAvailableType;

    public String agreedTermsFlag;

    public String termsCode;

    public String popupFlag;

    public String popupCode;

    public int isMasked;

    public String cardBrand;

    public String cardHolderName;

    public String textColor;

    public String foregroundColor;

    public String backgroundColor;

    // Not compared by equals
    public String cardStateTimestamp;

    public String updatedDate;

    // 1 until the card says otherwise
    public int payReadyFlag;

    // The four contents and types below are written but never read back from the table
    public String privacyContent;

    public String privacyType;

    public String tncContent;

    public String tncType;

    public String privacyUrl;

    public String tncUrl;

    public boolean isIdvSelectedExceptOtp;

    public int idvMaxRequest;

    public int idvRequestCount;

    public int idvMaxRetry;

    public int idvRetryCount;

    public String idvRetryExpiryTime;

    public String idvLastSelectedId;

    public int storeSignature;

    public String cardPresentationMode;

    public String cardBalance;

    public String cardCurrencyCode;

    public String csAccountNumber;

    public String issuerCountryCode;

    public String featureType;

    public String featureDesc;

    public String cardTrType;

    public String cardTags;

    public String tokenReferenceId;

    public boolean transitSupport;

    // The card's reference on the watch (the card list's card_reference), by which the watch's
    // requests may name the card
    public String referenceId;

    // Index of the IDV method in use; kept in memory only
    public int idvIndex;

    // Kept in memory only; the card table has no columns for these, so CardInfoUpdateHelper
    // writes nothing for them
    public String cardSubType, userId, walletId, walletAccountId, vendorId, cardArtUrl,
            bankLogoUrl, accountId, productId, serviceType, appletId, providerName, tokenRequestorId,
            deviceId, billingAddress, billingZipCode, countryCode, networkName, statusReason,
            suspendReason, createdDate, extraData;

    public int tokenStatus, transactionLimit, maxTransactionCount, remainingTransactionCount,
            paymentCount, refreshCount, cardVersion;

    public boolean primaryCard, defaultCard;

    // What the screens and the watch commands keep about a card besides its row; in memory only
    // (product codes the card does not carry are "", as the registration stats send them)
    public String csNumber, brandCode, cdnProCode = "", cdProCode = "", phoneNumber, issuerBrandName,
            localizedNameLocale, localizedIssuerName, cardNumber, idvData, cardRefId,
            cardDisplayName, trType, productCode, productType, serviceUrl, serviceContent,
            serviceContentType, privacyContentType, expiryDate, plasticCardNumber, productName,
            virtualCardNumber, balanceAmount, balanceCurrencyCode, cardBrandName, issuerPhone,
            rewardImageUrl, lastFourDigits, issuerId, registeredTime, enrollType, issuerWebsite,
            issuerAddress, privacyTncUrl, serviceTncUrl, suffix, cardArt, cardSuffix,
            cardLastDigits, tokenLastDigits, issuerCompanyContactEmail, issuerCompanyContactPhone,
            issuerCompanyContactUrl, issuerCompanyImageUrl, stateTimeStamp, csContactNumber,
            updateTime, selectedIdvValue;

    public int cardStatus, status, signatureState, idvMaxCount, idvUsedCount, otpRetryCount,
            otpMaxRetryCount, cardArtMasked, maskingState, cardAvailability, addOnState,
            displayOrder, signature, signatureStatus, idvSelectionCount, verifyCount;

    public boolean primary;

    // In memory only as well: the card's sub state and art transparency as the card list sends
    // them (compared and copied by the card list sync), and the card data that the balance request
    // needs (a card without it is answered as not found): the token of a stored card, which
    // SpayCardManager keeps as it loads, stores or updates the card
    public int subState, transparency;

    public String cardData;

    public CardInfoVO(String enrollmentId) {
        this.enrollmentId = enrollmentId;
        this.cardId = enrollmentId;
        // A card of the import list is built on its card_ref_id, the reference its import sends
        this.cardRefId = enrollmentId;
        CardInfoVOUtils.init(this);
    }

    /**
     * The card inside rowData, or null when it holds another kind of row.
     */
    public static CardInfoVO toCardInfo(RowData rowData) {
        return CardInfoVOUtils.getCardInfoData(rowData);
    }

    public static CardInfoVO from(RowData rowData) {
        return CardInfoVOUtils.getCardInfoData(rowData);
    }

    public static CardInfoVO fromData(RowData rowData) {
        return CardInfoVOUtils.getCardInfoData(rowData);
    }

    /**
     * Copies every field but enrollmentId from source; a null source changes nothing.
     */
    public void update(CardInfoVO source) {
        CardInfoVOUtils.update(this, source);
    }

    /**
     * Copies every field but the ids from src.
     */
    public void copyFrom(CardInfoVO src) {
        CardInfoVOUtils.update(this, src);
    }

    public String getCardBrand() {
        return cardBrand;
    }

    // The display name of an importable card (RestoreCardCommand) is both its name, which the
    // import banner shows, and its display name, which its import registration is given
    public String getDisplayName() {
        return cardDisplayName;
    }

    public void setDisplayName(String displayName) {
        cardDisplayName = displayName;
        cardName = displayName;
    }

    // The accessors below give the card commands their names for the fields above.

    public int getState() {
        return cardState;
    }

    public void setState(int state) {
        cardState = state;
    }

    // The card network is the brand (VI, MC, ...)
    public String getCardNetwork() {
        return cardBrand;
    }

    public String getLastFour() {
        return cardLastFour;
    }

    // When the card state last changed, GMT milliseconds as text
    public String getLastUpdateTime() {
        return cardStateTimestamp;
    }

    public void setLastUpdateTime(String time) {
        cardStateTimestamp = time;
    }

    public boolean getTransitSupported() {
        return transitSupport;
    }

    public void setTransitSupported(boolean supported) {
        transitSupport = supported;
    }

    // An IDV method other than OTP was selected
    public boolean isSelected() {
        return isIdvSelectedExceptOtp;
    }

    public void setSelected(boolean selected) {
        isIdvSelectedExceptOtp = selected;
    }

    // Whether the user's signature is stored for the card
    public int getCardOrder() {
        return storeSignature;
    }

    public void setCardOrder(int value) {
        storeSignature = value;
    }

    @Override
    public boolean equals(Object obj) {
        return CardInfoVOUtils.equals(this, obj);
    }

    @Override
    public int hashCode() {
        return enrollmentId == null ? 0 : enrollmentId.hashCode();
    }

    @Override
    public String toString() {
        return "CardInfoVO{enrollmentId=" + enrollmentId + ", tokenId=" + tokenId + ", cardState=" + cardState
                + ", cardName=" + cardName + ", cardType=" + cardType + ", cardBrand=" + cardBrand
                + ", issuerName=" + issuerName + ", reorderIndex=" + reorderIndex + "}";
    }
}
