/*
 * Immutable status record in which a null code or message is stored as "-1", so getStatusCode and
 * getStatusMessage never return null.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.data;

public class BmsStatusApp {
  public final boolean primary;
  public final boolean visible;
  public final boolean active;
  public final String statusCode;
  public final String statusMessage;

  /**
   * The argument order (active, code, message, primary, visible) differs from the field order.
   * primary and visible have no getters and are read through their public fields.
   */
  public BmsStatusApp(boolean active, String statusCode, String message, boolean primary, boolean visible) {
    this.active = active;
    this.statusCode = (statusCode == null) ? "-1" : statusCode;
    this.statusMessage = (message == null) ? "-1" : message;
    this.primary = primary;
    this.visible = visible;
  }

  public boolean isActive() {
    return this.active;
  }

  public String getStatusCode() {
    return this.statusCode;
  }

  public String getStatusMessage() {
    return this.statusMessage;
  }
}
