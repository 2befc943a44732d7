package com.samsung.android.samsungpay.gear.paymentoperation.controller.data;

/**
 * One card art image: what it is used for (e.g. "CARD_ICON"), its image type (e.g. "image/png"),
 * size, and the file it arrives in (or the bytes themselves for built-in arts).
 */
public class CardArtsApp {
  public String artId;
  public String usage;
  public String mimeType;
  public int width;
  public int height;
  public String fileName;
  public byte[] image;

  public String getUsage() {
    return this.usage;
  }

  public String getMimeType() {
    return this.mimeType;
  }

  public String getFileName() {
    return this.fileName;
  }

  public void setArtId(String artId) {
    this.artId = artId;
  }

  public void setUsage(String usage) {
    this.usage = usage;
  }

  public void setCardType(String mimeType) {
    this.mimeType = mimeType;
  }

  public void setArtFormat(String mimeType) {
    this.mimeType = mimeType;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public void setArtImage(String fileName) {
    this.fileName = fileName;
  }

  public void setImage(byte[] image) {
    this.image = image;
  }
}
