package com.samsung.android.samsungpay.gear.paymentoperation.controller.data;

/**
 * Plain colour holder; both colours stay null until set.
 */
public class CardColorsApp {
  public String primaryColor;
  public String secondaryColor;

  public String getPrimaryColor() {
    return this.primaryColor;
  }

  public String getSecondaryColor() {
    return this.secondaryColor;
  }

  public void setPrimaryColor(String primaryColor) {
    this.primaryColor = primaryColor;
  }

  public void setSecondaryColor(String secondaryColor) {
    this.secondaryColor = secondaryColor;
  }
}
