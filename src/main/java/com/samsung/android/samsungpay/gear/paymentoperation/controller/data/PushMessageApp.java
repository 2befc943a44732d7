/*
 * Push message holder built from a title and body, or from a single message; only message has a
 * getter.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.data;

public class PushMessageApp {
  public String body;
  public String message;
  public String title;

  public PushMessageApp() {
  }

  public PushMessageApp(String title, String body) {
    this.title = title;
    this.body = body;
  }

  public PushMessageApp(String message) {
    this.message = message;
  }

  public String getMessage() {
    return this.message;
  }
}
