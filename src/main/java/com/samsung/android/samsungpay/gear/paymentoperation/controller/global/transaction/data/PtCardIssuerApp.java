/*
 * Holds an issuer app's id, name, package, version, store, description, download link and icon.
 * Four fields each have two setters: name (setName, setAppName), packageName (setPackageName,
 * setAppPackage), downloadUrl (setDownloadUrl, setAppUrl) and appIcon (setCardArt, setLogo). The
 * later call wins.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.CardArtsApp;

/**
 * The issuer's own app for a card, as named in the card meta data.
 */
public class PtCardIssuerApp {
    private String appId;
    private String name;
    private String packageName;
    private String appVersion;
    private String store;
    private String description;
    private String downloadUrl;
    /**
     * Held by reference as set; getAppIcon returns that same CardArtsApp.
     */
    private CardArtsApp appIcon;

    /**
     * appId, appVersion, store, description and downloadUrl can be set, but this class has no
     * getter for them.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAppName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAppPackage(String packageName) {
        this.packageName = packageName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setAppUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public CardArtsApp getAppIcon() {
        return appIcon;
    }

    public void setCardArt(CardArtsApp appIcon) {
        this.appIcon = appIcon;
    }

    public void setLogo(CardArtsApp appIcon) {
        this.appIcon = appIcon;
    }
}
