package com.samsung.android.samsungpay.gear.paymentoperation.controller.data;

import android.os.Bundle;

/**
 * SDK-side enrol data. The bundle is final and created here, and getBundle returns the same
 * instance that putString and putByteArray fill.
 */
public class EnrollCardInfoSDK {
  public String cardImage;
  public String cardNumber;
  public String cardStatus;
  public String cardTitle;
  public String cardToken;
  public final Bundle bundle = new Bundle();

  public String getCardTitle() {
    return this.cardTitle;
  }

  public Bundle getBundle() {
    return this.bundle;
  }

  public String getCardImage() {
    return this.cardImage;
  }

  public String getCardToken() {
    return this.cardToken;
  }

  public String getCardNumber() {
    return this.cardNumber;
  }

  public String getCardStatus() {
    return this.cardStatus;
  }

  public void putByteArray(String key, byte[] value) {
    this.bundle.putByteArray(key, value);
  }

  public void putString(String key, String value) {
    this.bundle.putString(key, value);
  }

  public void setCardTitle(String cardTitle) {
    this.cardTitle = cardTitle;
  }

  public void setCardImage(String cardImage) {
    this.cardImage = cardImage;
  }

  public void setCardToken(String cardToken) {
    this.cardToken = cardToken;
  }

  public void setCardNumber(String cardNumber) {
    this.cardNumber = cardNumber;
  }

  public void setCardStatus(String cardStatus) {
    this.cardStatus = cardStatus;
  }

  // Card brand, holder name and TR type of a partner (SDK) enrollment. The card type is sent as
  // the title, and the reference type is the card token ("referenceId" for reference enrollments).
  // The brand code is the card-number field, where its callers set and read it.
  public String holderName;
  public String trType;

  public String getCardBrand() { return this.cardNumber; }

  public void setCardBrand(String cardBrand) { this.cardNumber = cardBrand; }

  public String getCardHolderName() { return this.holderName; }

  public void setHolderName(String holderName) { this.holderName = holderName; }

  public void setCardType(String cardType) { this.cardTitle = cardType; }

  public String getCardReferenceType() { return this.cardToken; }

  public void setTrType(String trType) { this.trType = trType; }

  public void putExtra(String key, String value) { this.bundle.putString(key, value); }
}
