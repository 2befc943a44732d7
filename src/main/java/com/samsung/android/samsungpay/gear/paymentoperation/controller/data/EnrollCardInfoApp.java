/*
 * Carries the values entered when a card is registered. The card number, its four parts, expiry
 * date, CVV, PIN and password are kept in char arrays. Each array starts empty, is replaced by its
 * setter and is read back as a new String. clearAll, and cancel through it, passes every array to
 * SpayCommonUtils.clearChars and then resets it to empty. Name, brand, token, category, colour and
 * the registration extras are plain fields.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.data;

import unnamed.SpayCommonUtils;
import unnamed.WpLogger;

// 카드등록시 사용되는 정보담는 객체.
public class EnrollCardInfoApp {
  /**
   * Each array comes from String.toCharArray, so it is a fresh copy held only by this object. The
   * caller's String is not touched by clearAll.
   */
  public char[] cardNumber = "".toCharArray();

  public char[] cardNumberPart1 = "".toCharArray();
  public char[] cardNumberPart2 = "".toCharArray();
  public char[] cardNumberPart3 = "".toCharArray();
  public char[] cardNumberPart4 = "".toCharArray();

  public char[] expiryDate = "".toCharArray();
  public char[] cvv = "".toCharArray();
  public char[] pin = "".toCharArray();

  public String cardName;
  public char[] password = "".toCharArray();
  public String cardBrand;
  public String cardToken;
  public String cardColor;
  public String cardCategory;

  /**
   * Stores the whole number and splits it into four-character groups. "1234567890123456" gives
   * 1234, 5678, 9012 and 3456. "1234567890" gives 1234, 5678 and 90 and leaves part 4 as it was.
   * Characters past the sixteenth stay only in cardNumber. A null argument changes nothing.
   */
  public void setCardNumber(String cardNumber) {
    if (cardNumber != null) {
      this.cardNumber = cardNumber.toCharArray();
      int len = cardNumber.length();
      if (len > 0) {
        // Math.min keeps each substring inside the string, so a short last group is taken instead
        // of throwing. Each later group runs only when the length passes its start offset.
        setCardNumberPart1(cardNumber.substring(0, Math.min(len, 4)));
      }
      if (len > 4) {
        setCardNumberPart2(cardNumber.substring(4, Math.min(len, 8)));
      }
      if (len > 8) {
        setCardNumberPart3(cardNumber.substring(8, Math.min(len, 12)));
      }
      if (len > 12) {
        setCardNumberPart4(cardNumber.substring(12, Math.min(len, 16)));
      }
    }
  }

  public void clearAll() {
    // only lengths are logged so no card data reaches the log
    WpLogger.logAsVerbose("EnrollCardInfoApp", "clearAll, before : " + pin.length + " : " + cardNumber.length + " : "
        + cardNumberPart1.length + " : " + cardNumberPart2.length + " : " + cardNumberPart3.length + " : "
        + cardNumberPart4.length + " : " + expiryDate.length + " : " + cvv.length + " : " + password.length);
    // Each array is handed to clearChars while the field still refers to it. Once the field is
    // reassigned below, the old array can no longer be reached here.
    SpayCommonUtils.clearChars(pin);
    SpayCommonUtils.clearChars(cardNumber);
    SpayCommonUtils.clearChars(cardNumberPart1);
    SpayCommonUtils.clearChars(cardNumberPart2);
    SpayCommonUtils.clearChars(cardNumberPart3);
    SpayCommonUtils.clearChars(cardNumberPart4);
    SpayCommonUtils.clearChars(expiryDate);
    SpayCommonUtils.clearChars(cvv);
    SpayCommonUtils.clearChars(password);

    // Afterwards every getter returns "" and every length is 0. Only the char arrays change;
    // cardName, cardBrand, cardToken, cardCategory, cardColor, zipCode, billingData and the extras
    // keep their values.
    pin = "".toCharArray();
    cardNumber = "".toCharArray();
    cardNumberPart1 = "".toCharArray();
    cardNumberPart2 = "".toCharArray();
    cardNumberPart3 = "".toCharArray();
    cardNumberPart4 = "".toCharArray();
    expiryDate = "".toCharArray();
    cvv = "".toCharArray();
    password = "".toCharArray();

    WpLogger.logAsVerbose("EnrollCardInfoApp", "clearAll, after : " + pin.length + " : " + cardNumber.length + " : "
        + cardNumberPart1.length + " : " + cardNumberPart2.length + " : " + cardNumberPart3.length + " : "
        + cardNumberPart4.length + " : " + expiryDate.length + " : " + cvv.length + " : " + password.length);
  }

  /**
   * Builds a new String on every call. "" comes back only if the public field was set to null,
   * because the setters never store null.
   */
  public String getPassword() {
    return password != null ? new String(password) : "";
  }

  public String getCvv() {
    return cvv != null ? new String(cvv) : "";
  }

  public String getCardNumberPart1() {
    return cardNumberPart1 != null ? new String(cardNumberPart1) : "";
  }

  public String getCardNumberPart2() {
    return cardNumberPart2 != null ? new String(cardNumberPart2) : "";
  }

  public String getCardNumberPart3() {
    return cardNumberPart3 != null ? new String(cardNumberPart3) : "";
  }

  public String getCardNumberPart4() {
    return cardNumberPart4 != null ? new String(cardNumberPart4) : "";
  }

  public String getExpiryDate() {
    return expiryDate != null ? new String(expiryDate) : "";
  }

  public String getPin() {
    return pin != null ? new String(pin) : "";
  }

  public String getCardNumber() {
    return cardNumber != null ? new String(cardNumber) : "";
  }

  /**
   * Returns this so calls can be chained, as do setPassword, setCvv, the part setters,
   * setExpiryDate and setCardBrand. The other setters return void.
   */
  public EnrollCardInfoApp setCardName(String cardName) {
    this.cardName = cardName;
    return this;
  }

  /**
   * A null argument is ignored and the previous PIN is kept; the other char-array setters behave
   * the same way.
   */
  public void setPin(String pin) {
    if (pin != null) {
      this.pin = pin.toCharArray();
    }
  }

  public String getCardCategory() {
    return cardCategory;
  }

  public String getCardColor() {
    return cardColor;
  }

  public String getCardBrand() {
    return cardBrand;
  }

  public String getCardToken() {
    return cardToken;
  }

  public String getCardName() {
    return cardName;
  }

  public EnrollCardInfoApp setPassword(String password) {
    if (password != null) {
      this.password = password.toCharArray();
    }
    return this;
  }

  public EnrollCardInfoApp setCvv(String cvv) {
    if (cvv != null) {
      this.cvv = cvv.toCharArray();
    }
    return this;
  }

  public EnrollCardInfoApp setCardNumberPart1(String cardNumberPart1) {
    if (cardNumberPart1 != null) {
      this.cardNumberPart1 = cardNumberPart1.toCharArray();
    }
    return this;
  }

  public EnrollCardInfoApp setCardNumberPart2(String cardNumberPart2) {
    if (cardNumberPart2 != null) {
      this.cardNumberPart2 = cardNumberPart2.toCharArray();
    }
    return this;
  }

  public EnrollCardInfoApp setCardNumberPart3(String cardNumberPart3) {
    if (cardNumberPart3 != null) {
      this.cardNumberPart3 = cardNumberPart3.toCharArray();
    }
    return this;
  }

  public EnrollCardInfoApp setCardNumberPart4(String cardNumberPart4) {
    if (cardNumberPart4 != null) {
      this.cardNumberPart4 = cardNumberPart4.toCharArray();
    }
    return this;
  }

  public void setCardCategory(String cardCategory) {
    this.cardCategory = cardCategory;
  }

  public EnrollCardInfoApp setExpiryDate(String expiryDate) {
    if (expiryDate != null) {
      this.expiryDate = expiryDate.toCharArray();
    }
    return this;
  }

  public void setCardColor(String cardColor) {
    this.cardColor = cardColor;
  }

  public EnrollCardInfoApp setCardBrand(String cardBrand) {
    this.cardBrand = cardBrand;
    return this;
  }

  public void setCardToken(String cardToken) {
    this.cardToken = cardToken;
  }

  // Registration extras. The holder name travels in pin (RegistrationController.setCardInfo puts
  // it there) and the display name in cardName.
  public String cardType;
  public String issueDate;
  public String entryMode;
  public String enrollType;
  public String featureType;
  public String featureDesc;

  /**
   * Aliases of getCardNumberPart1 to getCardNumberPart4 that return the same values.
   */
  public String getCardNumber1() { return getCardNumberPart1(); }

  public String getCardNumber2() { return getCardNumberPart2(); }

  public String getCardNumber3() { return getCardNumberPart3(); }

  public String getCardNumber4() { return getCardNumberPart4(); }

  /**
   * Both methods read the pin array, so clearAll wipes the holder name along with the other char
   * arrays.
   */
  public String getHolderName() { return getPin(); }

  public String getCardHolderName() { return getPin(); }

  /**
   * Shares cardName with getCardName and setCardName, so setting either name replaces the other.
   */
  public String getCardDisplayName() { return this.cardName; }

  public void setCardDisplayName(String cardDisplayName) { this.cardName = cardDisplayName; }

  /**
   * cardType has no getter and is read through the public field.
   */
  public void setCardType(String cardType) { this.cardType = cardType; }

  public String getIssueDate() { return this.issueDate; }

  public void setIssueDate(String issueDate) { this.issueDate = issueDate; }

  public String getEntryMode() { return this.entryMode; }

  public void setEntryMode(String entryMode) { this.entryMode = entryMode; }

  public String getEnrollType() { return this.enrollType; }

  public void setEnrollType(String enrollType) { this.enrollType = enrollType; }

  public String getFeatureType() { return this.featureType; }

  public void setFeatureType(String featureType) { this.featureType = featureType; }

  public String getFeatureDesc() { return this.featureDesc; }

  public void setFeatureDesc(String featureDesc) { this.featureDesc = featureDesc; }

  /** Registration was abandoned: the sensitive values are wiped as in clearAll. */
  public void cancel() { clearAll(); }

  /**
   * zipCode and billingData have setters only and are read through the public fields. The Bundle
   * is stored as passed in.
   */
  public String zipCode;
  public android.os.Bundle billingData;

  public void setZipCode(String zipCode) { this.zipCode = zipCode; }

  public void setBillingData(android.os.Bundle billingData) { this.billingData = billingData; }
}
