/*
 * Parcelable result of a card enrollment. It holds a status that also carries the enrollment id, a
 * message, a transaction id, a completion flag and terms entries. writeToParcel and the Parcel
 * constructor handle the same five fields in the same order.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class EnrollCardResultApp implements Parcelable {
  public static final Parcelable.Creator<EnrollCardResultApp> CREATOR = new Parcelable.Creator<EnrollCardResultApp>() {
    @Override
    public EnrollCardResultApp createFromParcel(Parcel source) {
      return new EnrollCardResultApp(source);
    }

    @Override
    public EnrollCardResultApp[] newArray(int size) {
      return new EnrollCardResultApp[size];
    }
  };
  /**
   * completed and transactionId have no setters here. They are filled through the public fields or
   * from a Parcel.
   */
  public boolean completed;
  public String message;
  public String status;
  public List<TncApp> tncList;
  public String transactionId;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The order is status, tncList, completed as one byte (1 for true, 0 for false), message, then
    // transactionId. The Parcel constructor must read in exactly this order.
    dest.writeString(this.status);
    dest.writeTypedList(this.tncList);
    dest.writeByte((byte) (this.completed ? 1 : 0));
    dest.writeString(this.message);
    dest.writeString(this.transactionId);
  }

  public String getStatus() {
    return this.status;
  }

  public List<TncApp> getTncList() {
    return this.tncList;
  }

  /**
   * True only for a non-null, non-empty list; hasTnc gives the same answer.
   */
  public boolean hasTncList() {
    List<TncApp> list = this.tncList;
    return list != null && list.size() > 0;
  }

  public EnrollCardResultApp() {
  }

  public void setStatus(String status) {
    this.status = status;
  }

  // The enrollment id is kept in status, where the registration reads it (getStatus())
  public void setEnrollmentId(String enrollmentId) {
    // Writes the same field as setStatus, so whichever call runs last decides the value.
    this.status = enrollmentId;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public void setTncList(List<TncApp> tncList) {
    this.tncList = tncList;
  }

  public EnrollCardResultApp(Parcel in) {
    this.status = in.readString();
    this.tncList = in.createTypedArrayList(TncApp.CREATOR);
    this.completed = in.readByte() != 0;
    this.message = in.readString();
    this.transactionId = in.readString();
  }

  /** The enrollment id, which the parser stores in status. */
  public String getCardId() { return this.status; }

  public boolean hasTnc() { return hasTncList(); }
}
