package com.samsung.android.samsungpay.gear.paymentoperation.controller.data;

/**
 * The watch's transit state: whether its NFC is on, which card pays for transit, and whether the
 * pay app is the default payment app (1 yes, 0 no, -1 unknown).
 */
public class TransitStatusResult {
  public int nfcStatus = 0;
  public String enrollmentId = null;
  public int payAppDefault = -1;

  public int getNfcStatus() {
    return this.nfcStatus;
  }

  public void setNfcStatus(int nfcStatus) {
    this.nfcStatus = nfcStatus;
  }

  public String getEnrollmentId() {
    return this.enrollmentId;
  }

  public void setEnrollmentId(String enrollmentId) {
    this.enrollmentId = enrollmentId;
  }

  public int getDefaultAppStatus() {
    return this.payAppDefault;
  }

  public void setPayAppDefault(int payAppDefault) {
    this.payAppDefault = payAppDefault;
  }
}
