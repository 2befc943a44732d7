/*
 * Enrollment result holding status, message, transaction id and terms entries. status doubles as
 * the enrollment id, so setStatus and setEnrollmentId overwrite each other.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.data;

import java.util.List;

public class EnrollCardResultSDK {
  public String status;
  /**
   * message and transactionId have getters only and are set through the public fields.
   */
  public String message;
  public String transactionId;
  public List<TncApp> tncList;

  public String getStatus() {
    return this.status;
  }

  public String getMessage() {
    return this.message;
  }

  public String getTransactionId() {
    return this.transactionId;
  }

  public List<TncApp> getTncList() {
    return this.tncList;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  // The enrollment id is kept in status, where the registration reads it (getStatus())
  public void setEnrollmentId(String enrollmentId) {
    this.status = enrollmentId;
  }

  public void setTncList(List<TncApp> tncList) {
    this.tncList = tncList;
  }
}
