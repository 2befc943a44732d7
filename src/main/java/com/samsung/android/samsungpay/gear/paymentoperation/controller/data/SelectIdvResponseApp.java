/*
 * Mutable record of an IDV selection response. It holds result and request codes, the chosen
 * index, an IDV code, a timestamp and an optional Intent, which start as zero, empty or null.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.data;

import android.content.Intent;

public class SelectIdvResponseApp {
  public Intent intent = null;
  public String idvCode = "";
  public int requestCode = 0;
  public int resultCode = 0;
  public int selectedIndex = 0;
  public long timestamp = 0;

  public long getTimestamp() {
    return this.timestamp;
  }

  public String getIdvCode() {
    return this.idvCode;
  }

  public int getResultCode() {
    return this.resultCode;
  }

  public int getSelectedIndex() {
    return this.selectedIndex;
  }

  public int getRequestCode() {
    return this.requestCode;
  }

  public void setRequestCode(int requestCode) {
    this.requestCode = requestCode;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  /**
   * A null code is ignored and the previous value is kept. idvCode starts as "", and this setter
   * never sets it to null.
   */
  public void setIdvCode(String code) {
    if (code == null) {
      return;
    }
    this.idvCode = code;
  }

  public void setIntent(Intent intent) {
    this.intent = intent;
  }

  public void setResultCode(int resultCode) {
    this.resultCode = resultCode;
  }

  public void setSelectedIndex(int selectedIndex) {
    this.selectedIndex = selectedIndex;
  }
}
