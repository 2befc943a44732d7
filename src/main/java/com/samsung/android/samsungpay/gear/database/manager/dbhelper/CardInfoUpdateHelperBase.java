/*
 * Stages a card's field values for an update. putChanges compares an old and a new CardInfoVO
 * field by field and calls the matching setter only where the values differ. putAll calls every
 * setter with one card's values. Both methods first set cardId from the enrollment id, or set it
 * to null when there is nothing to update. The setters return CardInfoUpdateHelper so calls can be
 * chained; some are abstract and left to the subclass, while others here store nothing. putInt and
 * putString write single named values into the ContentValues from getValues through the
 * CardInfoVOProxy singleton.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper;

import android.content.ContentValues;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.internal.RowData;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.proxy.CardInfoVOProxy;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import unnamed.StringUtils2;

/**
 * Every setter is typed to return CardInfoUpdateHelper, so the object at runtime must be a
 * CardInfoUpdateHelper; otherwise the casts in the default setter bodies throw ClassCastException.
 */
public abstract class CardInfoUpdateHelperBase extends AbsUpdateHelper {
    /**
     * putInt and putString never read this field directly: they declare a local of the same name,
     * filled from getValues(), which shadows it.
     */
    public ContentValues values;
    /**
     * Enrollment id of the card being staged, set by putChanges and putAll. It is null after a
     * null source in putAll, or after putChanges receives two cards whose enrollment ids do not
     * match.
     */
    public String cardId;

    /**
     * Pairs one field's old and new value with an action that writes the new value. Values are
     * held as Object, so int and boolean fields are autoboxed and compared by value: Integer 5
     * against Integer 5 counts as equal even when they are different boxes.
     */
    public abstract static class Comparator {
        public Object first;
        public Object second;

        public Comparator(Object v1, Object v2) {
            first = v1;
            second = v2;
        }

        /**
         * Called only when first and second differ. Each anonymous subclass in putChanges calls
         * exactly one setter with the new card's value, and ignores that setter's return value.
         */
        public abstract void apply();
    }

    public CardInfoUpdateHelperBase(RowData data) {
        super(null);
    }

    // Writes only the columns whose value differs between the old and the new card.
    public void putChanges(CardInfoVO O, CardInfoVO N) {
        // Both cards must be non-null, because their enrollment ids are read straight away. If the
        // ids do not match, the objects are treated as different cards: cardId becomes null and
        // nothing is staged, even for fields that differ.
        if (!StringUtils2.equalString(O.enrollmentId, N.enrollmentId)) {
            cardId = null;
            return;
        }

        // The ids match, so the old id names the card whose row is updated.
        cardId = O.enrollmentId;
        // apply() reads the field from N again instead of using second. This keeps each setter's
        // own parameter type (String, int or boolean) without casting back from Object.
        List<Comparator> comps = new ArrayList<>();
        // Comparators run in the order they are added here, so this list order is also the order
        // the setters are called in.
        comps.add(new Comparator(O.tokenId, N.tokenId) {
            @Override
            public void apply() {
                setTokenId(N.tokenId);
            }
        });
        comps.add(new Comparator(O.cardName, N.cardName) {
            @Override
            public void apply() {
                setCardName(N.cardName);
            }
        });
        comps.add(new Comparator(O.cardBrand, N.cardBrand) {
            @Override
            public void apply() {
                setCardBrand(N.cardBrand);
            }
        });
        comps.add(new Comparator(O.cardState, N.cardState) {
            @Override
            public void apply() {
                setCardState(N.cardState);
            }
        });
        comps.add(new Comparator(O.cardSubType, N.cardSubType) {
            @Override
            public void apply() {
                setCardSubType(N.cardSubType);
            }
        });
        comps.add(new Comparator(O.cardType, N.cardType) {
            @Override
            public void apply() {
                setCardType(N.cardType);
            }
        });
        comps.add(new Comparator(O.cardLastFour, N.cardLastFour) {
            @Override
            public void apply() {
                setCardLastFour(N.cardLastFour);
            }
        });
        comps.add(new Comparator(O.expireDate, N.expireDate) {
            @Override
            public void apply() {
                setExpireDate(N.expireDate);
            }
        });
        comps.add(new Comparator(O.userId, N.userId) {
            @Override
            public void apply() {
                setUserId(N.userId);
            }
        });
        comps.add(new Comparator(O.walletId, N.walletId) {
            @Override
            public void apply() {
                setWalletId(N.walletId);
            }
        });
        comps.add(new Comparator(O.walletAccountId, N.walletAccountId) {
            @Override
            public void apply() {
                setWalletAccountId(N.walletAccountId);
            }
        });
        comps.add(new Comparator(O.vendorId, N.vendorId) {
            @Override
            public void apply() {
                setVendorId(N.vendorId);
            }
        });
        comps.add(new Comparator(O.issuerName, N.issuerName) {
            @Override
            public void apply() {
                setIssuerName(N.issuerName);
            }
        });
        comps.add(new Comparator(O.issuerCode, N.issuerCode) {
            @Override
            public void apply() {
                setIssuerCode(N.issuerCode);
            }
        });
        comps.add(new Comparator(O.cardArtUrl, N.cardArtUrl) {
            @Override
            public void apply() {
                setCardArtUrl(N.cardArtUrl);
            }
        });
        comps.add(new Comparator(O.bankLogoUrl, N.bankLogoUrl) {
            @Override
            public void apply() {
                setBankLogoUrl(N.bankLogoUrl);
            }
        });
        comps.add(new Comparator(O.issuerContactNumber, N.issuerContactNumber) {
            @Override
            public void apply() {
                setIssuerContactNumber(N.issuerContactNumber);
            }
        });
        comps.add(new Comparator(O.issuerEmail, N.issuerEmail) {
            @Override
            public void apply() {
                setIssuerEmail(N.issuerEmail);
            }
        });
        comps.add(new Comparator(O.issuerUrl, N.issuerUrl) {
            @Override
            public void apply() {
                setIssuerUrl(N.issuerUrl);
            }
        });
        comps.add(new Comparator(O.issuerPkgName, N.issuerPkgName) {
            @Override
            public void apply() {
                setIssuerPkgName(N.issuerPkgName);
            }
        });
        comps.add(new Comparator(O.foregroundColor, N.foregroundColor) {
            @Override
            public void apply() {
                setForegroundColor(N.foregroundColor);
            }
        });
        comps.add(new Comparator(O.backgroundColor, N.backgroundColor) {
            @Override
            public void apply() {
                setBackgroundColor(N.backgroundColor);
            }
        });
        comps.add(new Comparator(O.textColor, N.textColor) {
            @Override
            public void apply() {
                setTextColor(N.textColor);
            }
        });
        // reorderIndex is an int, so the comparison is between two boxed Integers, for example old
        // 2 and new 3 differ and setReorderIndex(3) runs.
        comps.add(new Comparator(O.reorderIndex, N.reorderIndex) {
            @Override
            public void apply() {
                setReorderIndex(N.reorderIndex);
            }
        });
        comps.add(new Comparator(O.accountId, N.accountId) {
            @Override
            public void apply() {
                setAccountId(N.accountId);
            }
        });
        comps.add(new Comparator(O.cardNickName, N.cardNickName) {
            @Override
            public void apply() {
                setCardNickName(N.cardNickName);
            }
        });
        comps.add(new Comparator(O.productId, N.productId) {
            @Override
            public void apply() {
                setProductId(N.productId);
            }
        });
        comps.add(new Comparator(O.serviceType, N.serviceType) {
            @Override
            public void apply() {
                setServiceType(N.serviceType);
            }
        });
        comps.add(new Comparator(O.appletId, N.appletId) {
            @Override
            public void apply() {
                setAppletId(N.appletId);
            }
        });
        comps.add(new Comparator(O.providerName, N.providerName) {
            @Override
            public void apply() {
                setProviderName(N.providerName);
            }
        });
        comps.add(new Comparator(O.tokenRequestorId, N.tokenRequestorId) {
            @Override
            public void apply() {
                setTokenRequestorId(N.tokenRequestorId);
            }
        });
        comps.add(new Comparator(O.tokenReferenceId, N.tokenReferenceId) {
            @Override
            public void apply() {
                setTokenReferenceId(N.tokenReferenceId);
            }
        });
        comps.add(new Comparator(O.referenceId, N.referenceId) {
            @Override
            public void apply() {
                setReferenceId(N.referenceId);
            }
        });
        comps.add(new Comparator(O.tokenStatus, N.tokenStatus) {
            @Override
            public void apply() {
                setTokenStatus(N.tokenStatus);
            }
        });
        comps.add(new Comparator(O.deviceId, N.deviceId) {
            @Override
            public void apply() {
                setDeviceId(N.deviceId);
            }
        });
        comps.add(new Comparator(O.tncUrl, N.tncUrl) {
            @Override
            public void apply() {
                setTncUrl(N.tncUrl);
            }
        });
        comps.add(new Comparator(O.transactionLimit, N.transactionLimit) {
            @Override
            public void apply() {
                setTransactionLimit(N.transactionLimit);
            }
        });
        comps.add(new Comparator(O.privacyContent, N.privacyContent) {
            @Override
            public void apply() {
                setPrivacyContent(N.privacyContent);
            }
        });
        comps.add(new Comparator(O.privacyType, N.privacyType) {
            @Override
            public void apply() {
                setPrivacyType(N.privacyType);
            }
        });
        comps.add(new Comparator(O.tncContent, N.tncContent) {
            @Override
            public void apply() {
                setTncContent(N.tncContent);
            }
        });
        comps.add(new Comparator(O.tncType, N.tncType) {
            @Override
            public void apply() {
                setTncType(N.tncType);
            }
        });
        comps.add(new Comparator(O.billingAddress, N.billingAddress) {
            @Override
            public void apply() {
                setBillingAddress(N.billingAddress);
            }
        });
        comps.add(new Comparator(O.billingZipCode, N.billingZipCode) {
            @Override
            public void apply() {
                setBillingZipCode(N.billingZipCode);
            }
        });
        // primaryCard is compared as a Boolean and passed to setPrimaryCard as a boolean, unlike
        // defaultCard below, which is converted to an int.
        comps.add(new Comparator(O.primaryCard, N.primaryCard) {
            @Override
            public void apply() {
                setPrimaryCard(N.primaryCard);
            }
        });
        comps.add(new Comparator(O.maxTransactionCount, N.maxTransactionCount) {
            @Override
            public void apply() {
                setMaxTransactionCount(N.maxTransactionCount);
            }
        });
        comps.add(new Comparator(O.remainingTransactionCount, N.remainingTransactionCount) {
            @Override
            public void apply() {
                setRemainingTransactionCount(N.remainingTransactionCount);
            }
        });
        comps.add(new Comparator(O.paymentCount, N.paymentCount) {
            @Override
            public void apply() {
                setPaymentCount(N.paymentCount);
            }
        });
        comps.add(new Comparator(O.refreshCount, N.refreshCount) {
            @Override
            public void apply() {
                setRefreshCount(N.refreshCount);
            }
        });
        comps.add(new Comparator(O.countryCode, N.countryCode) {
            @Override
            public void apply() {
                setCountryCode(N.countryCode);
            }
        });
        comps.add(new Comparator(O.cardCurrencyCode, N.cardCurrencyCode) {
            @Override
            public void apply() {
                setCardCurrencyCode(N.cardCurrencyCode);
            }
        });
        comps.add(new Comparator(O.cardVersion, N.cardVersion) {
            @Override
            public void apply() {
                setCardVersion(N.cardVersion);
            }
        });
        comps.add(new Comparator(O.cardHolderName, N.cardHolderName) {
            @Override
            public void apply() {
                setCardHolderName(N.cardHolderName);
            }
        });
        comps.add(new Comparator(O.cardPresentationMode, N.cardPresentationMode) {
            @Override
            public void apply() {
                setCardPresentationMode(N.cardPresentationMode);
            }
        });
        comps.add(new Comparator(O.networkName, N.networkName) {
            @Override
            public void apply() {
                setNetworkName(N.networkName);
            }
        });
        comps.add(new Comparator(O.issuerCountryCode, N.issuerCountryCode) {
            @Override
            public void apply() {
                setIssuerCountryCode(N.issuerCountryCode);
            }
        });
        comps.add(new Comparator(O.issuerThumbUri, N.issuerThumbUri) {
            @Override
            public void apply() {
                setIssuerThumbUri(N.issuerThumbUri);
            }
        });
        comps.add(new Comparator(O.statusReason, N.statusReason) {
            @Override
            public void apply() {
                setStatusReason(N.statusReason);
            }
        });
        comps.add(new Comparator(O.suspendReason, N.suspendReason) {
            @Override
            public void apply() {
                setSuspendReason(N.suspendReason);
            }
        });
        // updatedDate takes part in the comparison like any other string, so a change in that
        // field alone is enough to call its setter.
        comps.add(new Comparator(O.updatedDate, N.updatedDate) {
            @Override
            public void apply() {
                setUpdatedDate(N.updatedDate);
            }
        });
        comps.add(new Comparator(O.createdDate, N.createdDate) {
            @Override
            public void apply() {
                setCreatedDate(N.createdDate);
            }
        });
        comps.add(new Comparator(O.extraData, N.extraData) {
            @Override
            public void apply() {
                setExtraData(N.extraData);
            }
        });
        // defaultCard is compared as a boolean but handed on as an int. For old false and new
        // true, Boolean.FALSE and Boolean.TRUE differ, so setDefaultCard(1) runs; going from true
        // to false gives setDefaultCard(0).
        comps.add(new Comparator(O.defaultCard, N.defaultCard) {
            @Override
            public void apply() {
                setDefaultCard(N.defaultCard ? 1 : 0);
            }
        });
        // Objects.equals treats two nulls as equal and a null against a non-null as a change. So a
        // field going from "Visa" to null reaches its setter with null, while null to null is
        // skipped.
        for (Comparator c : comps) {
            // Equality uses equals, not identity: two distinct String objects with the same text
            // count as unchanged, and no setter runs for them.
            if (!Objects.equals(c.first, c.second)) {
                c.apply();
            }
        }
    }

    /**
     * Stores an int under the given column name through the CardInfoVOProxy singleton. Nothing
     * happens when getValues() returns null or when name is null.
     */
    public void putInt(String name, int value) {
        ContentValues values = getValues();
        if (values != null && name != null) {
            CardInfoVOProxy.getInstance().putInt(values, name, value);
        }
    }

    /**
     * Works like putInt, but a null value is also skipped, so passing null leaves that column
     * absent from the ContentValues rather than writing null.
     */
    public void putString(String name, String value) {
        ContentValues values = getValues();
        if (values != null && name != null && value != null) {
            CardInfoVOProxy.getInstance().putString(values, name, value);
        }
    }

    /**
     * Unlike putChanges, no comparison is made: every field of src is staged. These are the same
     * fields putChanges checks, in a different order.
     */
    public void putAll(CardInfoVO src) {
        if (src != null) {
            // The id is taken as it stands, so a src with a null enrollmentId leaves cardId null,
            // just as a null src does.
            cardId = src.enrollmentId;
            setTokenId(src.tokenId);
            setCardName(src.cardName);
            setCardBrand(src.cardBrand);
            setCardState(src.cardState);
            setCardType(src.cardType);
            setCardLastFour(src.cardLastFour);
            setExpireDate(src.expireDate);
            setIssuerName(src.issuerName);
            setIssuerCode(src.issuerCode);
            setCardArtUrl(src.cardArtUrl);
            setBankLogoUrl(src.bankLogoUrl);
            setIssuerContactNumber(src.issuerContactNumber);
            setIssuerEmail(src.issuerEmail);
            setIssuerUrl(src.issuerUrl);
            setIssuerPkgName(src.issuerPkgName);
            setForegroundColor(src.foregroundColor);
            setBackgroundColor(src.backgroundColor);
            setTextColor(src.textColor);
            setReorderIndex(src.reorderIndex);
            setAccountId(src.accountId);
            setCardNickName(src.cardNickName);
            setProductId(src.productId);
            setServiceType(src.serviceType);
            setAppletId(src.appletId);
            setProviderName(src.providerName);
            setTokenRequestorId(src.tokenRequestorId);
            setTokenReferenceId(src.tokenReferenceId);
            setReferenceId(src.referenceId);
            setTokenStatus(src.tokenStatus);
            setUserId(src.userId);
            setDeviceId(src.deviceId);
            setWalletId(src.walletId);
            setWalletAccountId(src.walletAccountId);
            setVendorId(src.vendorId);
            setCardSubType(src.cardSubType);
            setTncUrl(src.tncUrl);
            setTransactionLimit(src.transactionLimit);
            setPrivacyContent(src.privacyContent);
            setPrivacyType(src.privacyType);
            setTncContent(src.tncContent);
            setTncType(src.tncType);
            setBillingAddress(src.billingAddress);
            setBillingZipCode(src.billingZipCode);
            setPrimaryCard(src.primaryCard);
            setMaxTransactionCount(src.maxTransactionCount);
            setRemainingTransactionCount(src.remainingTransactionCount);
            setPaymentCount(src.paymentCount);
            setRefreshCount(src.refreshCount);
            setCountryCode(src.countryCode);
            setCardCurrencyCode(src.cardCurrencyCode);
            setCardVersion(src.cardVersion);
            setCardHolderName(src.cardHolderName);
            setCardPresentationMode(src.cardPresentationMode);
            setNetworkName(src.networkName);
            setIssuerCountryCode(src.issuerCountryCode);
            setIssuerThumbUri(src.issuerThumbUri);
            setStatusReason(src.statusReason);
            setSuspendReason(src.suspendReason);
            setUpdatedDate(src.updatedDate);
            setCreatedDate(src.createdDate);
            setExtraData(src.extraData);
            // The boolean is mapped to 1 or 0, the same way putChanges does it.
            setDefaultCard(src.defaultCard ? 1 : 0);
        } else {
            // With no source, nothing is staged and cardId is cleared, so an id left over from an
            // earlier call does not stay.
            cardId = null;
        }
    }

    /**
     * Default setters like this one store nothing and only return this, cast to
     * CardInfoUpdateHelper, so chaining still works. A value passed here is staged only if a
     * subclass overrides the method.
     */
    public CardInfoUpdateHelper setVendorId(String value) { return (CardInfoUpdateHelper) this; }

    public CardInfoUpdateHelper setWalletAccountId(String value) { return (CardInfoUpdateHelper) this; }

    public CardInfoUpdateHelper setWalletId(String value) { return (CardInfoUpdateHelper) this; }

    /**
     * Abstract setters have no default body, so every concrete subclass has to implement them.
     * Both putChanges and putAll call this one.
     */
    public abstract CardInfoUpdateHelper setTextColor(String value);

    public CardInfoUpdateHelper setProductId(String value) { return (CardInfoUpdateHelper) this; }

    public abstract CardInfoUpdateHelper setIssuerName(String value);

    public CardInfoUpdateHelper setSuspendReason(String value) { return (CardInfoUpdateHelper) this; }

    public CardInfoUpdateHelper setStatusReason(String value) { return (CardInfoUpdateHelper) this; }

    public abstract CardInfoUpdateHelper setCardCurrencyCode(String value);

    /**
     * The int counter setters take the raw value. putChanges reaches them only when the boxed old
     * and new integers differ, for example paymentCount going from 0 to 1.
     */
    public CardInfoUpdateHelper setMaxTransactionCount(int value) { return (CardInfoUpdateHelper) this; }

    public CardInfoUpdateHelper setPaymentCount(int value) { return (CardInfoUpdateHelper) this; }

    public CardInfoUpdateHelper setRemainingTransactionCount(int value) { return (CardInfoUpdateHelper) this; }

    public CardInfoUpdateHelper setRefreshCount(int value) { return (CardInfoUpdateHelper) this; }

    public CardInfoUpdateHelper setCountryCode(String value) { return (CardInfoUpdateHelper) this; }

    /**
     * Takes the boolean as it is, unlike setDefaultCard, which receives 1 or 0.
     */
    public CardInfoUpdateHelper setPrimaryCard(boolean value) { return (CardInfoUpdateHelper) this; }

    public CardInfoUpdateHelper setTokenStatus(int value) { return (CardInfoUpdateHelper) this; }

    public abstract CardInfoUpdateHelper setIssuerContactNumber(String value);

    public abstract CardInfoUpdateHelper setIssuerEmail(String value);

    public abstract CardInfoUpdateHelper setIssuerThumbUri(String value);

    public abstract CardInfoUpdateHelper setForegroundColor(String value);

    public CardInfoUpdateHelper setBankLogoUrl(String value) { return (CardInfoUpdateHelper) this; }

    public CardInfoUpdateHelper setCardArtUrl(String value) { return (CardInfoUpdateHelper) this; }

    public abstract CardInfoUpdateHelper setIssuerPkgName(String value);

    public abstract CardInfoUpdateHelper setIssuerUrl(String value);

    public abstract CardInfoUpdateHelper setBackgroundColor(String value);

    public CardInfoUpdateHelper setTransactionLimit(int value) { return (CardInfoUpdateHelper) this; }

    public CardInfoUpdateHelper setServiceType(String value) { return (CardInfoUpdateHelper) this; }

    public abstract CardInfoUpdateHelper setTokenReferenceId(String value);

    public abstract CardInfoUpdateHelper setReferenceId(String value);

    public CardInfoUpdateHelper setTokenRequestorId(String value) { return (CardInfoUpdateHelper) this; }

    public abstract CardInfoUpdateHelper setPrivacyContent(String value);

    public abstract CardInfoUpdateHelper setIssuerCountryCode(String value);

    public abstract CardInfoUpdateHelper setPrivacyType(String value);

    public CardInfoUpdateHelper setAppletId(String value) { return (CardInfoUpdateHelper) this; }

    public CardInfoUpdateHelper setBillingAddress(String value) { return (CardInfoUpdateHelper) this; }

    public abstract CardInfoUpdateHelper setReorderIndex(int value);

    public CardInfoUpdateHelper setAccountId(String value) { return (CardInfoUpdateHelper) this; }

    public abstract CardInfoUpdateHelper setTncContent(String value);

    public abstract CardInfoUpdateHelper setCardPresentationMode(String value);

    public abstract CardInfoUpdateHelper setTncType(String value);

    public CardInfoUpdateHelper setUserId(String value) { return (CardInfoUpdateHelper) this; }

    public CardInfoUpdateHelper setBillingZipCode(String value) { return (CardInfoUpdateHelper) this; }

    public CardInfoUpdateHelper setNetworkName(String value) { return (CardInfoUpdateHelper) this; }

    public CardInfoUpdateHelper setCardVersion(int value) { return (CardInfoUpdateHelper) this; }

    public CardInfoUpdateHelper setDeviceId(String value) { return (CardInfoUpdateHelper) this; }

    public CardInfoUpdateHelper setProviderName(String value) { return (CardInfoUpdateHelper) this; }

    public abstract CardInfoUpdateHelper setCardBrand(String value);

    public abstract CardInfoUpdateHelper setTokenId(String value);

    public abstract CardInfoUpdateHelper setCardType(String value);

    public abstract CardInfoUpdateHelper setIssuerCode(String value);

    public abstract CardInfoUpdateHelper setCardLastFour(String value);

    public CardInfoUpdateHelper setExtraData(String value) { return (CardInfoUpdateHelper) this; }

    public abstract CardInfoUpdateHelper setCardHolderName(String value);

    /**
     * Receives the int form of defaultCard; both callers in this class pass 1 for true and 0 for
     * false.
     */
    public CardInfoUpdateHelper setDefaultCard(int value) { return (CardInfoUpdateHelper) this; }

    public abstract CardInfoUpdateHelper setCardNickName(String value);

    public abstract CardInfoUpdateHelper setTncUrl(String value);

    /**
     * cardState is an int; putChanges calls this only when the boxed old and new states differ.
     */
    public abstract CardInfoUpdateHelper setCardState(int value);

    public CardInfoUpdateHelper setCardSubType(String value) { return (CardInfoUpdateHelper) this; }

    public CardInfoUpdateHelper setCreatedDate(String value) { return (CardInfoUpdateHelper) this; }

    public abstract CardInfoUpdateHelper setUpdatedDate(String value);

    public abstract CardInfoUpdateHelper setExpireDate(String value);

    public abstract CardInfoUpdateHelper setCardName(String value);
    /**
     * Neither putChanges nor putAll calls the abstract setters from here to the end of the class.
     * A subclass must still implement each one for the class to be concrete.
     */
    public abstract CardInfoUpdateHelper setCompanyId(String value);
    public abstract CardInfoUpdateHelper setDefaultFlag(String value);
    public abstract CardInfoUpdateHelper setCsAccountNumber(String value);
    public abstract CardInfoUpdateHelper setAgreedTermsFlag(String value);
    public abstract CardInfoUpdateHelper setPrivacyUrl(String value);
    public abstract CardInfoUpdateHelper setFeatureDesc(String value);
    public abstract CardInfoUpdateHelper setFeatureType(String value);
    public abstract CardInfoUpdateHelper setCardAlias(String value);
    public abstract CardInfoUpdateHelper setIdvLastSelectedId(String value);
    public abstract CardInfoUpdateHelper setCardBalance(String value);
    public abstract CardInfoUpdateHelper setIdvMaxRequest(int value);
    public abstract CardInfoUpdateHelper setIdvMaxRetry(int value);
    public abstract CardInfoUpdateHelper setStoreSignature(int value);
    public abstract CardInfoUpdateHelper setIdvRequestCount(int value);
    public abstract CardInfoUpdateHelper setTermsCode(String value);
    public abstract CardInfoUpdateHelper setIdvRetryCount(int value);
    public abstract CardInfoUpdateHelper setIdvRetryExpiryTime(String value);
    public abstract CardInfoUpdateHelper setTokenLastFour(String value);
    /**
     * The only boolean among these extra setters; the others take String or int.
     */
    public abstract CardInfoUpdateHelper setIdvSelectedExceptOtp(boolean value);
    public abstract CardInfoUpdateHelper setIsMasked(int value);
    public abstract CardInfoUpdateHelper setTransitSupport(int value);
    public abstract CardInfoUpdateHelper setCardSeq(String value);
    public abstract CardInfoUpdateHelper setCardStateTimestamp(String value);
    public abstract CardInfoUpdateHelper setCardTags(String value);
    public abstract CardInfoUpdateHelper setIssuerMemberId(String value);
    public abstract CardInfoUpdateHelper setCardTrType(String value);
    public abstract CardInfoUpdateHelper setChannel(String value);
    public abstract CardInfoUpdateHelper setPayReadyFlag(int value);
    public abstract CardInfoUpdateHelper setPaymentAvailableType(String value);
    public abstract CardInfoUpdateHelper setPopupCode(String value);
    public abstract CardInfoUpdateHelper setPopupFlag(String value);
}
