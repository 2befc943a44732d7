package com.samsung.android.samsungpay.gear.paymentoperation.controller.data;

/**
 * Plain colour holder: the colour code (value), its usage (TEXT/FOREGROUND/BACKGROUND) and an
 * optional colour name; all stay null until set.
 */
public class CardColorsApp {
  public String value;
  public String usage;
  public String colorName;

  public String getValue() {
    return this.value;
  }

  public String getUsage() {
    return this.usage;
  }

  public void setColorCode(String value) {
    this.value = value;
  }

  public void setUsage(String usage) {
    this.usage = usage;
  }

  public void setColorName(String colorName) {
    this.colorName = colorName;
  }
}
