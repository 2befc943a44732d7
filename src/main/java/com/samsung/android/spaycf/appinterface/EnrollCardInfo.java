package com.samsung.android.spaycf.appinterface;

import android.os.Bundle;

/**
 * What every card enrollment carries besides the card itself: how the card was entered, the
 * account and device it is enrolled for, and extra data for the issuer. The card data is
 * sensitive: its holders count their references, and the last release clears it.
 */
public abstract class EnrollCardInfo {
    private String applicationId;
    private String cardEntryMode;
    private String cardPresentationMode;
    private String cardType;
    private String name;
    private String phoneNumber;
    private String userId;
    private String userEmail;
    private String walletId;
    private String fcmId;
    private String sppId;
    private Bundle extraEnrollData;
    private int refCount = 1;

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getCardEntryMode() {
        return cardEntryMode;
    }

    public void setCardEntryMode(String cardEntryMode) {
        this.cardEntryMode = cardEntryMode;
    }

    public String getCardPresentationMode() {
        return cardPresentationMode;
    }

    public void setCardPresentationMode(String cardPresentationMode) {
        this.cardPresentationMode = cardPresentationMode;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getWalletId() {
        return walletId;
    }

    public void setWalletId(String walletId) {
        this.walletId = walletId;
    }

    public String getFcmId() {
        return fcmId;
    }

    public void setFcmId(String fcmId) {
        this.fcmId = fcmId;
    }

    public String getSppId() {
        return sppId;
    }

    public void setSppId(String sppId) {
        this.sppId = sppId;
    }

    public Bundle getExtraEnrollData() {
        return extraEnrollData;
    }

    public void setExtraEnrollData(Bundle extraEnrollData) {
        this.extraEnrollData = extraEnrollData;
    }

    public synchronized void incrementRefCount() {
        refCount++;
    }

    /**
     * Releases one reference; the last one clears the card data.
     */
    public synchronized void decrementRefCount() {
        refCount--;
        if (refCount <= 0) {
            clearSensitiveData();
        }
    }

    /**
     * Forgets the sensitive card data; the enrollment cannot be sent again afterwards.
     */
    protected void clearSensitiveData() {
        if (extraEnrollData != null) {
            extraEnrollData.clear();
        }
    }
}
