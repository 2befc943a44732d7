/*
 * Mutable card details keyed by a card id that is fixed at construction. The constructor and
 * resetFields give name, number, issuer, brand and type an empty string and set expiryTime to 0.
 * Network, nickname, arts, colors, cardTag and cardTr stay null until their setters run.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.data;

import java.util.List;

public class CardInfoApp {
  public List<CardArtsApp> arts;
  public final String cardId;
  /**
   * Set through setColors. It has no getter and is read through the public field.
   */
  public List<CardColorsApp> colors;
  public String issuer;
  public String name;
  public String network;
  public String nickname;
  public String brand;
  public String number;
  public long expiryTime;
  public String type;

  public CardInfoApp(String cardId) {
    // A null id is stored as an empty string, so getCardId never returns null.
    this.cardId = cardId == null ? "" : cardId;
    resetFields();
  }

  /**
   * Clears only the fields listed below. cardId, network, nickname, arts, colors and the
   * provisioning fields keep their values, so a reset object still names the same card.
   */
  public void resetFields() {
    this.name = "";
    this.number = "";
    this.issuer = "";
    this.expiryTime = 0L;
    this.brand = "";
    this.type = "";
  }

  /**
   * Null until setArts runs. The list is stored by reference exactly as passed in.
   */
  public List<CardArtsApp> getArts() {
    return this.arts;
  }

  public String getName() {
    return this.name;
  }

  public String getCardId() {
    return this.cardId;
  }

  public String getIssuer() {
    return this.issuer;
  }

  public String getNetwork() {
    return this.network;
  }

  public String getNickname() {
    return this.nickname;
  }

  public String getType() {
    return this.type;
  }

  public String getBrand() {
    return this.brand;
  }

  public String getNumber() {
    return this.number;
  }

  public long getExpiryTime() {
    return this.expiryTime;
  }

  public void setArts(List<CardArtsApp> arts) {
    this.arts = arts;
  }

  public void setColors(List<CardColorsApp> colors) {
    this.colors = colors;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setIssuer(String issuer) {
    this.issuer = issuer;
  }

  public void setNetwork(String network) {
    this.network = network;
  }

  public void setNickname(String nickname) {
    this.nickname = nickname;
  }

  public void setType(String type) {
    this.type = type;
  }

  public void setBrand(String brand) {
    this.brand = brand;
  }

  public void setNumber(String number) {
    this.number = number;
  }

  public void setExpiryTime(long expiryTime) {
    this.expiryTime = expiryTime;
  }

  // Kept as parsed from token meta data; not read by the restore-card code.
  public long provisionedTime;
  public String cardTag;
  public String cardTr;

  public void setProvisionedTime(long provisionedTime) { this.provisionedTime = provisionedTime; }

  public void setCardTag(String cardTag) { this.cardTag = cardTag; }

  public void setCardTr(String cardTr) { this.cardTr = cardTr; }
}
