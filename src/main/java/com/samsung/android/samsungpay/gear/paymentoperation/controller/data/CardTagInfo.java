/*
 * Parcelable set of card tag flags, each kept as a marker string inside its own list: cvv holds
 * "no_cvv", name holds "full_holder_name" and logging holds "issuer_logging". The is/need methods
 * test whether the marker is present, and the setters add it once or remove it. Only the cvv and
 * logging lists are written to and read from a Parcel.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.ArrayList;

import unnamed.JsonConverter;

@Keep
public class CardTagInfo implements Parcelable {
  public static final Parcelable.Creator<CardTagInfo> CREATOR = new Parcelable.Creator<CardTagInfo>() {
    @Override
    public CardTagInfo createFromParcel(Parcel source) {
      return new CardTagInfo(source);
    }

    @Override
    public CardTagInfo[] newArray(int size) {
      return new CardTagInfo[size];
    }
  };
  /**
   * Each list stays null until its setter first runs, and a null list reads as the flag being off.
   */
  private ArrayList<String> cvv;
  private ArrayList<String> logging;
  private ArrayList<String> name;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The order must match the Parcel constructor: cvv first, then logging. A copy rebuilt from a
    // Parcel has a null name list, so needFullHolderName returns false on it.
    dest.writeStringList(this.cvv);
    dest.writeStringList(this.logging);
  }

  public boolean isNoCvv() {
    ArrayList<String> arrayList = this.cvv;
    return arrayList != null && arrayList.contains("no_cvv");
  }

  public boolean needFullHolderName() {
    ArrayList<String> arrayList = this.name;
    return arrayList != null && arrayList.contains("full_holder_name");
  }

  public boolean needIssuerLogging() {
    ArrayList<String> arrayList = this.logging;
    return arrayList != null && arrayList.contains("issuer_logging");
  }

  public CardTagInfo() {
  }

  /**
   * Creates the list on first use. true adds "no_cvv" only if it is absent, so it appears at most
   * once; false removes it and can leave an empty list.
   */
  public void setNoCvv(boolean noCvv) {
    if (this.cvv == null) {
      this.cvv = new ArrayList<>();
    }
    if (noCvv) {
      if (!this.cvv.contains("no_cvv")) {
        this.cvv.add("no_cvv");
      }
    } else {
      this.cvv.remove("no_cvv");
    }
  }

  public void setFullHolderName(boolean needName) {
    if (this.name == null) {
      this.name = new ArrayList<>();
    }
    if (needName) {
      if (!this.name.contains("full_holder_name")) {
        this.name.add("full_holder_name");
      }
    } else {
      this.name.remove("full_holder_name");
    }
  }

  public void setIssuerLogging(boolean needIssuerLogging) {
    if (this.logging == null) {
      this.logging = new ArrayList<>();
    }
    if (needIssuerLogging) {
      if (!this.logging.contains("issuer_logging")) {
        this.logging.add("issuer_logging");
      }
    } else {
      this.logging.remove("issuer_logging");
    }
  }

  @Override
  public String toString() {
    return new JsonConverter().toJson(this);
  }

  public CardTagInfo(Parcel in) {
    this.cvv = in.createStringArrayList();
    this.logging = in.createStringArrayList();
  }
}
