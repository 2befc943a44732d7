/*
 * Builds an update of one card row on the card-info content URI, matched by enrollmentID. A caller
 * either passes a full VO (putAll), an old and new pair (putAll or putChanges), or a card id
 * followed by chained setters. Each setter adds one column to values and returns this. execute
 * runs the superclass update and on result code 2 calls VONotifier.notifyUpdated. getValues and
 * getSelectionArgs both return null while cardId is null. Setters that use putString or putInt
 * cover the columns CardInfoInsertHelper writes through CardInfoVOProxy, and the rest call
 * values.put directly, as the insert does.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.observe.VONotifier;

import unnamed.SPayContentUris;

public class CardInfoUpdateHelper extends CardInfoUpdateHelperBase
{
    public CardInfoUpdateHelper(final CardInfoVO vo) {
        super(null);
        // values must exist before putAll runs, because putAll fills it; cardId is not set
        // directly in this constructor.
        this.values = new ContentValues();
        this.putAll(vo);
    }
    
    public CardInfoUpdateHelper(final String cardId) {
        // Starts with an empty values map that only the setters fill. If no setter is called,
        // getValues returns an empty ContentValues for this id.
        super(null);
        this.cardId = cardId;
        this.values = new ContentValues();
    }
    
    public CardInfoUpdateHelper(final CardInfoVO oldValue, final CardInfoVO newValue) {
        super(null);
        this.values = new ContentValues();
        // A null newValue forces cardId to null, so getValues and getSelectionArgs return null and
        // no row is targeted. A null oldValue falls back to putAll; otherwise putChanges is given
        // both VOs.
        if (newValue == null) {
            this.cardId = null;
            return;
        }
        if (oldValue == null) {
            this.putAll(newValue);
        }
        else {
            this.putChanges(oldValue, newValue);
        }
    }
    
    @Override
    public RequestResult execute(final ContentResolver cr) {
        final RequestResult result = super.execute(cr);
        if (result.getCode() == 2) {
            VONotifier.notifyUpdated(new CardInfoVO(this.cardId));
        }
        return result;
    }
    
    @Override
    public ContentValues getValues() {
        if (this.cardId == null) {
            return null;
        }
        return this.values;
    }
    
    @Override
    public CardInfoUpdateHelper setBackgroundColor(final String value) {
        this.putString("backgroundColor", value);
        return this;
    }
    
    @Override
    public CardInfoUpdateHelper setForegroundColor(final String value) {
        this.putString("foregroundColor", value);
        return this;
    }
    
    @Override
    public CardInfoUpdateHelper setTextColor(final String value) {
        this.putString("textColor", value);
        return this;
    }
    
    @Override
    public CardInfoUpdateHelper setCompanyId(final String value) {
        this.putString("companyID", value);
        return this;
    }
    
    @Override
    public CardInfoUpdateHelper setDefaultFlag(final String value) {
        this.putString("defaultFlag", value);
        return this;
    }
    
    @Override
    public CardInfoUpdateHelper setPrivacyContent(final String value) {
        this.values.put("privacyContent", value);
        return this;
    }
    
    @Override
    public CardInfoUpdateHelper setCsAccountNumber(final String value) {
        this.putString("csAccountNumber", value);
        return this;
    }
    
    @Override
    public CardInfoUpdateHelper setPrivacyType(final String value) {
        this.values.put("privacyType", value);
        return this;
    }
    
    @Override
    public CardInfoUpdateHelper setExpireDate(final String value) {
        this.putString("expireDate", value);
        return this;
    }
    
    @Override
    public CardInfoUpdateHelper setAgreedTermsFlag(final String value) {
        this.putString("agreedTermsFlag", value);
        return this;
    }
    
    @Override
    public CardInfoUpdateHelper setPrivacyUrl(final String value) {
        this.values.put("privacyUrl", value);
        return this;
    }
    
    @Override
    public CardInfoUpdateHelper setFeatureDesc(final String value) {
        this.putString("featureDesc", value);
        return this;
    }
    
    @Override
    public CardInfoUpdateHelper setReorderIndex(final int value) {
        this.values.put("reorderIndex", Integer.valueOf(value));
        return this;
    }
    
    @Override
    public CardInfoUpdateHelper setFeatureType(final String value) {
        this.putString("featureType", value);
        return this;
    }
    
    @Override
    public CardInfoUpdateHelper setCardAlias(final String value) {
        this.putString("cardAlias", value);
        return this;
    }
    
    @Override
    public CardInfoUpdateHelper setTncContent(final String value) {
        this.values.put("tncContent", value);
        return this;
    }
    
    @Override
    public CardInfoUpdateHelper setIdvLastSelectedId(final String value) {
        this.values.put("idvLastSelectedId", value);
        return this;
    }
    
    @Override
    public CardInfoUpdateHelper setCardBalance(final String value) {
        this.putString("cardBalance", value);
        return this;
    }
    
    @Override
    public CardInfoUpdateHelper setTncType(final String value) {
        this.values.put("tncType", value);
        return this;
    }
    
    @Override
    public CardInfoUpdateHelper setIdvMaxRequest(final int value) {
        this.values.put("idvMaxRequest", Integer.valueOf(value));
        return this;
    }
    
    @Override
    public CardInfoUpdateHelper setCardBrand(final String value) {
        this.putString("cardBrand", value);
        return this;
    }
    
    @Override
    public CardInfoUpdateHelper setTncUrl(final String value) {
        this.values.put("tncUrl", value);
        return this;
    }
    
    @Override
    public CardInfoUpdateHelper setIdvMaxRetry(final int value) {
        this.values.put("idvMaxRetry", Integer.valueOf(value));
        return this;
    }
    
    @Override
    public CardInfoUpdateHelper setCardCurrencyCode(final String value) {
        this.putString("cardCurrencyCode", value);
        return this;
    }
    
    @Override
    public CardInfoUpdateHelper setStoreSignature(final int value) {
        this.values.put("storeSignature", Integer.valueOf(value));
        return this;
    }
    
    @Override
    public CardInfoUpdateHelper setIdvRequestCount(final int value) {
        this.values.put("idvRequestCount", Integer.valueOf(value));
        return this;
    }
    
    @Override
    public CardInfoUpdateHelper setCardHolderName(final String value) {
        this.putString("cardHolderName", value);
        return this;
    }
    
    @Override
    public CardInfoUpdateHelper setTermsCode(final String value) {
        this.putString("termsCode", value);
        return this;
    }
    
    @Override
    public CardInfoUpdateHelper setIdvRetryCount(final int value) {
        this.values.put("idvRetryCount", Integer.valueOf(value));
        return this;
    }
    
    @Override
    public CardInfoUpdateHelper setCardLastFour(final String value) {
        this.putString("cardLastFour", value);
        return this;
    }
    
    @Override
    public CardInfoUpdateHelper setTokenId(final String value) {
        this.values.put("tokenID", value);
        return this;
    }
    
    @Override
    public CardInfoUpdateHelper setIdvRetryExpiryTime(final String value) {
        this.values.put("idvRetryExpiryTime", value);
        return this;
    }
    
    @Override
    public CardInfoUpdateHelper setCardName(final String value) {
        this.putString("cardName", value);
        return this;
    }
    
    @Override
    public CardInfoUpdateHelper setTokenLastFour(final String value) {
        this.putString("tokenLastFour", value);
        return this;
    }
    
    @Override
    public CardInfoUpdateHelper setIdvSelectedExceptOtp(final boolean value) {
        this.values.put("isIdvSelectedExceptOTP", Integer.valueOf(value ? 1 : 0));
        return this;
    }
    
    @Override
    public CardInfoUpdateHelper setCardNickName(final String value) {
        this.putString("cardNickName", value);
        return this;
    }
    
    @Override
    public CardInfoUpdateHelper setTokenReferenceId(final String value) {
        this.putString("tokenReferenceID", value);
        return this;
    }
    
    @Override
    public CardInfoUpdateHelper setReferenceId(final String value) {
        this.putString("referenceID", value);
        return this;
    }
    
    @Override
    public CardInfoUpdateHelper setIsMasked(final int value) {
        this.values.put("isMasked", Integer.valueOf(value));
        return this;
    }
    
    @Override
    public CardInfoUpdateHelper setCardPresentationMode(final String value) {
        this.putString("cardPresentationMode", value);
        return this;
    }
    
    @Override
    public CardInfoUpdateHelper setTransitSupport(final int value) {
        this.values.put("transitSupport", Integer.valueOf(value));
        return this;
    }
    
    @Override
    public CardInfoUpdateHelper setIssuerCode(final String value) {
        this.putString("issuerCode", value);
        return this;
    }
    
    @Override
    public CardInfoUpdateHelper setCardSeq(final String value) {
        this.putString("cardSeq", value);
        return this;
    }
    
    @Override
    public CardInfoUpdateHelper setUpdatedDate(final String value) {
        this.values.put("updatedDate", value);
        return this;
    }
    
    @Override
    public CardInfoUpdateHelper setIssuerContactNumber(final String value) {
        this.putString("issuerContactNumber", value);
        return this;
    }
    
    @Override
    public CardInfoUpdateHelper setCardState(final int value) {
        this.putInt("cardState", value);
        return this;
    }
    
    @Override
    public CardInfoUpdateHelper setIssuerCountryCode(final String value) {
        this.putString("issuerCountryCode", value);
        return this;
    }
    
    @Override
    public CardInfoUpdateHelper setCardStateTimestamp(final String value) {
        this.putString("cardStateTimestamp", value);
        return this;
    }
    
    @Override
    public CardInfoUpdateHelper setIssuerEmail(final String value) {
        this.putString("issuerEmail", value);
        return this;
    }
    
    @Override
    public CardInfoUpdateHelper setCardTags(final String value) {
        this.values.put("cardTags", value);
        return this;
    }
    
    @Override
    public CardInfoUpdateHelper setIssuerMemberId(final String value) {
        this.putString("issuerMemberID", value);
        return this;
    }
    
    @Override
    public CardInfoUpdateHelper setCardTrType(final String value) {
        this.putString("cardTrType", value);
        return this;
    }
    
    @Override
    public CardInfoUpdateHelper setIssuerName(final String value) {
        this.putString("issuerName", value);
        return this;
    }
    
    @Override
    public CardInfoUpdateHelper setCardType(final String value) {
        this.putString("cardType", value);
        return this;
    }
    
    @Override
    public CardInfoUpdateHelper setIssuerPkgName(final String value) {
        this.putString("issuerPkgName", value);
        return this;
    }
    
    @Override
    public CardInfoUpdateHelper setChannel(final String value) {
        this.putString("channel", value);
        return this;
    }
    
    @Override
    public CardInfoUpdateHelper setIssuerThumbUri(final String value) {
        this.putString("issuerThumbUri", value);
        return this;
    }
    
    @Override
    public CardInfoUpdateHelper setIssuerUrl(final String value) {
        this.putString("issuerURL", value);
        return this;
    }
    
    @Override
    public Uri getUri() {
        return SPayContentUris.cardInfoUri;
    }
    
    @Override
    public CardInfoUpdateHelper setPayReadyFlag(final int value) {
        this.values.put("payReadyFlag", Integer.valueOf(value));
        return this;
    }
    
    @Override
    public CardInfoUpdateHelper setPaymentAvailableType(final String value) {
        this.putString("paymentAvailableType", value);
        return this;
    }
    
    @Override
    public CardInfoUpdateHelper setPopupCode(final String value) {
        this.putString("popupCode", value);
        return this;
    }
    
    @Override
    public String getSelection() {
        return "enrollmentID = ?";
    }
    
    @Override
    public CardInfoUpdateHelper setPopupFlag(final String value) {
        this.putString("popupFlag", value);
        return this;
    }
    
    @Override
    public String[] getSelectionArgs() {
        if (this.cardId == null) {
            return null;
        }
        return new String[] { this.cardId };
    }
}
