/*
 * Carries one terms document as a Parcelable: writeToParcel writes five strings and then the
 * content bytes in a fixed order, and the Parcel constructor, reached through CREATOR, reads them
 * back in that same order.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.charset.StandardCharsets;

/**
 * One terms and conditions document of a card: its text (content, UTF-8 bytes) or the url to
 * show it from.
 */
public class TncApp implements Parcelable {
  public String type;
  public String title;
  public String url;
  public String version;
  public String date;
  public byte[] content;

  public TncApp() {
  }

  /**
   * The reads must keep the order of writeToParcel; swapping two readString calls would silently
   * move, say, the title into type. Null content written by writeByteArray comes back as null from
   * createByteArray.
   */
  protected TncApp(Parcel in) {
    this.type = in.readString();
    this.title = in.readString();
    this.url = in.readString();
    this.version = in.readString();
    this.date = in.readString();
    this.content = in.createByteArray();
  }

  /**
   * Android rebuilds the object through this public static field, found by the name CREATOR.
   */
  public static final Creator<TncApp> CREATOR = new Creator<TncApp>() {
    @Override
    public TncApp createFromParcel(Parcel in) {
      return new TncApp(in);
    }

    @Override
    public TncApp[] newArray(int size) {
      return new TncApp[size];
    }
  };

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.type);
    dest.writeString(this.title);
    dest.writeString(this.url);
    dest.writeString(this.version);
    dest.writeString(this.date);
    dest.writeByteArray(this.content);
  }

  @Override
  public int describeContents() {
    // 0 because nothing written holds a file descriptor.
    return 0;
  }

  public byte[] getContent() {
    return this.content;
  }

  /**
   * The content as text, or null without content.
   */
  public String getText() {
    // An empty array gives "", not null.
    return this.content == null ? null : new String(this.content, StandardCharsets.UTF_8);
  }

  public void setContent(byte[] content) {
    this.content = content;
  }

  public void setType(String type) {
    this.type = type;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public void setDate(String date) {
    this.date = date;
  }
}
