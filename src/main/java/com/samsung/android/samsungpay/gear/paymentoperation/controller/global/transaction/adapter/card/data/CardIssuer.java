/*
 * Abstract issuer record. toPtCardIssuer converts it into a PtCardIssuer that carries the contact
 * fields, the issuer's terms list and, optionally, its app details. Subclasses choose through
 * isAppSupported whether the app part is built.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.adapter.card.data;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtCardIssuer;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtCardIssuerApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtTnC;

import java.util.ArrayList;
import java.util.List;

public abstract class CardIssuer {
    public String issuerId;
    public String issuerName;
    public String issuerCode;
    public String issuerAddress;
    public String issuerWebsite;
    public String issuerEmail;
    public String issuerPhone;
    public String issuerDescription;
    /**
     * Must be non-null whenever isAppSupported is true, because toPtCardIssuerApp loads its image
     * bytes.
     */
    public CardArt logo;
    /**
     * Must be non-null, because toTncList iterates it directly and every toPtCardIssuer call runs
     * toTncList.
     */
    public TnC[] tncs;
    public String appPackage;
    public String appId;
    public String appName;
    public String appUrl;
    public String appVersion;

    public PtCardIssuer toPtCardIssuer() {
        PtCardIssuer ptCardIssuer = new PtCardIssuer();
        ptCardIssuer.setIssuerId(issuerId);
        ptCardIssuer.setIssuerName(issuerName);
        ptCardIssuer.setIssuerCode(issuerCode);
        ptCardIssuer.setIssuerAddress(issuerAddress);
        ptCardIssuer.setIssuerWebsite(issuerWebsite);
        ptCardIssuer.setIssuerEmail(issuerEmail);
        ptCardIssuer.setIssuerPhone(issuerPhone);
        ptCardIssuer.setIssuerDescription(issuerDescription);
        ptCardIssuer.setTncList(toTncList());
        ptCardIssuer.setIssuerApp(toPtCardIssuerApp());

        return ptCardIssuer;
    }

    public PtCardIssuerApp toPtCardIssuerApp() {
        // Returns null when the subclass reports no app, which leaves the issuer's app part null.
        if (!isAppSupported()) return null;

        PtCardIssuerApp ptCardIssuerApp = new PtCardIssuerApp();
        ptCardIssuerApp.setAppId(appId);
        ptCardIssuerApp.setAppName(appName);
        ptCardIssuerApp.setAppPackage(appPackage);
        ptCardIssuerApp.setAppVersion(appVersion);
        ptCardIssuerApp.setAppUrl(appUrl);
        ptCardIssuerApp.setLogo(logo.toCardArtsApp());

        return ptCardIssuerApp;
    }

    public abstract boolean isAppSupported();

    /**
     * Unlike Card.toTncApps, this returns a list even for an empty array, in which case the list
     * is empty. Each PtTnC carries its content as UTF-8 bytes.
     */
    public List<PtTnC> toTncList() {
        List<PtTnC> ptTncs = new ArrayList<>();
        for (TnC tnc : tncs) {
            ptTncs.add(tnc.toPtTnC());
        }
        return ptTncs;
    }
}
