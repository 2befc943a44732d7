/*
 * Mutable holder for a card's display and state flags, plus two lists. One list holds feature
 * groups (id, title, description) and the other holds name/value features. The constructor sets
 * the defaults. Callers then change flags through the setters or the public fields and fill the
 * lists through addFeatureGroup and addFeature.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.data;

import java.util.ArrayList;
import java.util.List;

public class CardAttributesApp {
  /**
   * Created with the object and never replaced, since the field is final. getFeatureGroups hands
   * out this same list, so changes a caller makes to it show up here.
   */
  public final List<Features> featureGroups = new ArrayList();
  /**
   * Has no getter and is read through the public field. addFeature appends without checking for
   * duplicates.
   */
  public final List<Feature> features = new ArrayList<>();
  public boolean allowed;
  public boolean enabled;
  public String label;
  public boolean pending;
  public boolean removable;
  public boolean selected;
  public int sortOrder;
  public String token;
  public boolean verified;
  public boolean visible;

  /**
   * One name/value pair. The constructor's family argument becomes name and its label argument
   * becomes value.
   */
  public static final class Feature {
    public final String name;
    public final String value;

    public Feature(String family, String label) {
      this.name = family;
      this.value = label;
    }
  }

  public static final class Features {
    public final String description;
    public final String id;
    public final String title;

    public Features(String id, String title, String description) {
      this.id = id;
      this.title = title;
      this.description = description;
    }

    public String getTitle() {
      return this.title;
    }

    public String getDescription() {
      return this.description;
    }

    public String getId() {
      return this.id;
    }
  }

  /**
   * Defaults are enabled, visible and allowed true; selected, pending and removable false; label
   * empty; and sortOrder 0. verified stays false and token stays null until they are set.
   */
  public CardAttributesApp() {
    this.enabled = true;
    this.visible = true;
    this.allowed = true;
    this.selected = false;
    this.label = "";
    this.sortOrder = 0;
    this.pending = false;
    this.removable = false;
  }

  /**
   * Appends the argument as given, null included, so the same Feature can appear more than once.
   */
  public void addFeature(Feature feature) {
    this.features.add(feature);
  }

  public void addFeatureGroup(Features feature) {
    this.featureGroups.add(feature);
  }

  public boolean isSelected() {
    return this.selected;
  }

  public String getLabel() {
    return this.label;
  }

  public boolean isEnabled() {
    return this.enabled;
  }

  public boolean isVisible() {
    return this.visible;
  }

  public List<Features> getFeatureGroups() {
    return this.featureGroups;
  }

  public boolean isVerified() {
    return this.verified;
  }

  public String getToken() {
    return this.token;
  }

  public int getSortOrder() {
    return this.sortOrder;
  }

  public boolean isAllowed() {
    return this.allowed;
  }

  public boolean isRemovable() {
    return this.removable;
  }

  public boolean isPending() {
    return this.pending;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public void setVerified(boolean verified) {
    this.verified = verified;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public void setRemovable(boolean removable) {
    this.removable = removable;
  }

  public void setSortOrder(int sortOrder) {
    this.sortOrder = sortOrder;
  }

  public void setPending(boolean isPending) {
    this.pending = isPending;
  }

  public void setAllowed(boolean allowed) {
    this.allowed = allowed;
  }
}
