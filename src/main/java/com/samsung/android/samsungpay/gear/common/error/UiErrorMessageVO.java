package com.samsung.android.samsungpay.gear.common.error;

/**
 * How an error is shown: the string resources of its title (0 for none) and message, and the
 * kind of dialog (type; e.g. -1 ends the screen, 1 and 2 are handled by UiErrorManager).
 */
public class UiErrorMessageVO {
  public final int title;
  public final int msg;
  public final int type;

  public UiErrorMessageVO(int title, int msg, int type) {
    this.title = title;
    this.msg = msg;
    this.type = type;
  }

  public int getTitle() {
    return this.title;
  }

  public int getMsg() {
    return this.msg;
  }

  public int getType() {
    return this.type;
  }
}
