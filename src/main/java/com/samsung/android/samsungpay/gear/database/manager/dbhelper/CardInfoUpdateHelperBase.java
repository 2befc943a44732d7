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
 * Base for writing one card row. Subclasses supply the column setters. This class decides which
 * setters to call: all of them in copyFrom, or only those whose field changed in applyChanges.
 */
public abstract class CardInfoUpdateHelperBase extends AbsUpdateHelper {
    public ContentValues values;
    /**
     * Enrollment id of the card the collected values belong to. It is null after applyChanges saw
     * differing ids or after copyFrom got a null source, meaning there is no row to update.
     */
    public String cardId;

    /**
     * Pairs one old and new value with the write of the new value. applyChanges calls apply() only
     * when the pair differs, so each body must write just its own column.
     */
    public abstract static class Comparator {
        public Object first;
        public Object second;

        public Comparator(Object v1, Object v2) {
            first = v1;
            second = v2;
        }

        public abstract void apply();
    }

    public CardInfoUpdateHelperBase(RowData data) {
        super(null);
    }

    // Writes only the columns whose value differs between the old and the new card.
    public void applyChanges(CardInfoVO O, CardInfoVO N) {
        // A different enrollment id means a different card, so nothing is compared or written and
        // cardId is cleared for the caller to see. O and N must both be non-null; a null one
        // throws here.
        if (!StringUtils2.equalString(O.enrollmentId, N.enrollmentId)) {
            cardId = null;
            return;
        }

        // Equal to N.enrollmentId, given the check above.
        cardId = O.enrollmentId;
        // One entry per column. A field added to CardInfoVO needs an entry here and a matching
        // line in copyFrom, or that path never writes it.
        List<Comparator> comps = new ArrayList<>();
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
        // Primitive fields are boxed into Object, so the loop compares values rather than
        // references: old cardState 2 against new 2 writes nothing, while 2 against 3 calls
        // setCardState(3).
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
        comps.add(new Comparator(O.lastFourDigits, N.lastFourDigits) {
            @Override
            public void apply() {
                setLastFourDigits(N.lastFourDigits);
            }
        });
        comps.add(new Comparator(O.expiryDate, N.expiryDate) {
            @Override
            public void apply() {
                setExpiryDate(N.expiryDate);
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
        comps.add(new Comparator(O.issuerPhone, N.issuerPhone) {
            @Override
            public void apply() {
                setIssuerPhone(N.issuerPhone);
            }
        });
        comps.add(new Comparator(O.issuerEmail, N.issuerEmail) {
            @Override
            public void apply() {
                setIssuerEmail(N.issuerEmail);
            }
        });
        comps.add(new Comparator(O.issuerWebsite, N.issuerWebsite) {
            @Override
            public void apply() {
                setIssuerWebsite(N.issuerWebsite);
            }
        });
        comps.add(new Comparator(O.issuerAppPackage, N.issuerAppPackage) {
            @Override
            public void apply() {
                setIssuerAppPackage(N.issuerAppPackage);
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
        comps.add(new Comparator(O.displayOrder, N.displayOrder) {
            @Override
            public void apply() {
                setDisplayOrder(N.displayOrder);
            }
        });
        comps.add(new Comparator(O.accountId, N.accountId) {
            @Override
            public void apply() {
                setAccountId(N.accountId);
            }
        });
        comps.add(new Comparator(O.nickname, N.nickname) {
            @Override
            public void apply() {
                setNickname(N.nickname);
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
        comps.add(new Comparator(O.tokenReference, N.tokenReference) {
            @Override
            public void apply() {
                setTokenReference(N.tokenReference);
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
        comps.add(new Comparator(O.termsUrl, N.termsUrl) {
            @Override
            public void apply() {
                setTermsUrl(N.termsUrl);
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
        comps.add(new Comparator(O.currencyCode, N.currencyCode) {
            @Override
            public void apply() {
                setCurrencyCode(N.currencyCode);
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
        comps.add(new Comparator(O.presentationMode, N.presentationMode) {
            @Override
            public void apply() {
                setPresentationMode(N.presentationMode);
            }
        });
        comps.add(new Comparator(O.networkName, N.networkName) {
            @Override
            public void apply() {
                setNetworkName(N.networkName);
            }
        });
        comps.add(new Comparator(O.issuerCountry, N.issuerCountry) {
            @Override
            public void apply() {
                setIssuerCountry(N.issuerCountry);
            }
        });
        comps.add(new Comparator(O.issuerLogoUrl, N.issuerLogoUrl) {
            @Override
            public void apply() {
                setIssuerLogoUrl(N.issuerLogoUrl);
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
        comps.add(new Comparator(O.lastUpdated, N.lastUpdated) {
            @Override
            public void apply() {
                setLastUpdated(N.lastUpdated);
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
        // defaultCard is compared as a Boolean but stored as an int: true is written as 1, false
        // as 0.
        comps.add(new Comparator(O.defaultCard, N.defaultCard) {
            @Override
            public void apply() {
                setDefaultCard(N.defaultCard ? 1 : 0);
            }
        });
        // Objects.equals treats two nulls as equal and null against a value as a change. A field
        // that became null in N is therefore passed to its setter as null.
        for (Comparator c : comps) {
            if (!Objects.equals(c.first, c.second)) {
                // apply() reads the value from N again rather than from c.second; both hold the
                // same value here.
                c.apply();
            }
        }
    }

    /**
     * putInt and putString write into the container returned by getValues(). Nothing is written
     * when that container or the column name is null.
     */
    public void putInt(String name, int value) {
        ContentValues values = getValues();
        if (values != null && name != null) {
            CardInfoVOProxy.getInstance().putInt(values, name, value);
        }
    }

    /**
     * A null value is dropped along with a missing container or name. A column therefore cannot be
     * set to null through this method; it is left out of the container.
     */
    public void putString(String name, String value) {
        ContentValues values = getValues();
        if (values != null && name != null && value != null) {
            CardInfoVOProxy.getInstance().putString(values, name, value);
        }
    }

    /**
     * Unlike applyChanges, this writes every column whatever its current value. A null source
     * writes nothing and clears cardId.
     */
    public void copyFrom(CardInfoVO src) {
        if (src != null) {
            // The enrollment id only becomes cardId; no setter for it is called here.
            cardId = src.enrollmentId;
            setTokenId(src.tokenId);
            setCardName(src.cardName);
            setCardBrand(src.cardBrand);
            setCardState(src.cardState);
            setCardType(src.cardType);
            setLastFourDigits(src.lastFourDigits);
            setExpiryDate(src.expiryDate);
            setIssuerName(src.issuerName);
            setIssuerCode(src.issuerCode);
            setCardArtUrl(src.cardArtUrl);
            setBankLogoUrl(src.bankLogoUrl);
            setIssuerPhone(src.issuerPhone);
            setIssuerEmail(src.issuerEmail);
            setIssuerWebsite(src.issuerWebsite);
            setIssuerAppPackage(src.issuerAppPackage);
            setForegroundColor(src.foregroundColor);
            setBackgroundColor(src.backgroundColor);
            setTextColor(src.textColor);
            setDisplayOrder(src.displayOrder);
            setAccountId(src.accountId);
            setNickname(src.nickname);
            setProductId(src.productId);
            setServiceType(src.serviceType);
            setAppletId(src.appletId);
            setProviderName(src.providerName);
            setTokenRequestorId(src.tokenRequestorId);
            setTokenReference(src.tokenReference);
            setTokenStatus(src.tokenStatus);
            setUserId(src.userId);
            setDeviceId(src.deviceId);
            setWalletId(src.walletId);
            setWalletAccountId(src.walletAccountId);
            setVendorId(src.vendorId);
            setCardSubType(src.cardSubType);
            setTermsUrl(src.termsUrl);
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
            setCurrencyCode(src.currencyCode);
            setCardVersion(src.cardVersion);
            setCardHolderName(src.cardHolderName);
            setPresentationMode(src.presentationMode);
            setNetworkName(src.networkName);
            setIssuerCountry(src.issuerCountry);
            setIssuerLogoUrl(src.issuerLogoUrl);
            setStatusReason(src.statusReason);
            setSuspendReason(src.suspendReason);
            setLastUpdated(src.lastUpdated);
            setCreatedDate(src.createdDate);
            setExtraData(src.extraData);
            // Same boolean-to-int mapping as in applyChanges: true becomes 1, false becomes 0.
            setDefaultCard(src.defaultCard ? 1 : 0);
        } else {
            cardId = null;
        }
    }

    /**
     * The returned helper is ignored by both applyChanges and copyFrom, so each setter takes
     * effect through what it stores, not through its return value.
     */
    public abstract CardInfoUpdateHelper setVendorId(String value);

    public abstract CardInfoUpdateHelper setWalletAccountId(String value);

    public abstract CardInfoUpdateHelper setWalletId(String value);

    public abstract CardInfoUpdateHelper setTextColor(String value);

    public abstract CardInfoUpdateHelper setProductId(String value);

    public abstract CardInfoUpdateHelper setIssuerName(String value);

    public abstract CardInfoUpdateHelper setSuspendReason(String value);

    public abstract CardInfoUpdateHelper setStatusReason(String value);

    public abstract CardInfoUpdateHelper setCurrencyCode(String value);

    public abstract CardInfoUpdateHelper setMaxTransactionCount(int value);

    public abstract CardInfoUpdateHelper setPaymentCount(int value);

    public abstract CardInfoUpdateHelper setRemainingTransactionCount(int value);

    public abstract CardInfoUpdateHelper setRefreshCount(int value);

    public abstract CardInfoUpdateHelper setCountryCode(String value);

    /**
     * primaryCard is passed as a boolean, while callers convert defaultCard to an int before
     * calling setDefaultCard.
     */
    public abstract CardInfoUpdateHelper setPrimaryCard(boolean value);

    public abstract CardInfoUpdateHelper setTokenStatus(int value);

    public abstract CardInfoUpdateHelper setIssuerPhone(String value);

    public abstract CardInfoUpdateHelper setIssuerEmail(String value);

    public abstract CardInfoUpdateHelper setIssuerLogoUrl(String value);

    public abstract CardInfoUpdateHelper setForegroundColor(String value);

    public abstract CardInfoUpdateHelper setBankLogoUrl(String value);

    public abstract CardInfoUpdateHelper setCardArtUrl(String value);

    public abstract CardInfoUpdateHelper setIssuerAppPackage(String value);

    public abstract CardInfoUpdateHelper setIssuerWebsite(String value);

    public abstract CardInfoUpdateHelper setBackgroundColor(String value);

    public abstract CardInfoUpdateHelper setTransactionLimit(int value);

    public abstract CardInfoUpdateHelper setServiceType(String value);

    public abstract CardInfoUpdateHelper setTokenReference(String value);

    public abstract CardInfoUpdateHelper setTokenRequestorId(String value);

    public abstract CardInfoUpdateHelper setPrivacyContent(String value);

    public abstract CardInfoUpdateHelper setIssuerCountry(String value);

    public abstract CardInfoUpdateHelper setPrivacyType(String value);

    public abstract CardInfoUpdateHelper setAppletId(String value);

    public abstract CardInfoUpdateHelper setBillingAddress(String value);

    public abstract CardInfoUpdateHelper setDisplayOrder(int value);

    public abstract CardInfoUpdateHelper setAccountId(String value);

    public abstract CardInfoUpdateHelper setTncContent(String value);

    public abstract CardInfoUpdateHelper setPresentationMode(String value);

    public abstract CardInfoUpdateHelper setTncType(String value);

    public abstract CardInfoUpdateHelper setUserId(String value);

    public abstract CardInfoUpdateHelper setBillingZipCode(String value);

    public abstract CardInfoUpdateHelper setNetworkName(String value);

    public abstract CardInfoUpdateHelper setCardVersion(int value);

    public abstract CardInfoUpdateHelper setDeviceId(String value);

    public abstract CardInfoUpdateHelper setProviderName(String value);

    public abstract CardInfoUpdateHelper setCardBrand(String value);

    public abstract CardInfoUpdateHelper setTokenId(String value);

    public abstract CardInfoUpdateHelper setCardType(String value);

    public abstract CardInfoUpdateHelper setIssuerCode(String value);

    public abstract CardInfoUpdateHelper setLastFourDigits(String value);

    public abstract CardInfoUpdateHelper setExtraData(String value);

    public abstract CardInfoUpdateHelper setCardHolderName(String value);

    public abstract CardInfoUpdateHelper setDefaultCard(int value);

    public abstract CardInfoUpdateHelper setNickname(String value);

    public abstract CardInfoUpdateHelper setTermsUrl(String value);

    public abstract CardInfoUpdateHelper setCardState(int value);

    public abstract CardInfoUpdateHelper setCardSubType(String value);

    public abstract CardInfoUpdateHelper setCreatedDate(String value);

    public abstract CardInfoUpdateHelper setLastUpdated(String value);

    public abstract CardInfoUpdateHelper setExpiryDate(String value);

    public abstract CardInfoUpdateHelper setCardName(String value);
}
