/*
 * Abstract base for a card whose public fields are filled in and then converted into the transfer
 * objects used by the transaction layer. toProvisionTokenResult builds the token through
 * toPtToken, whose metadata pulls in arts, colors and issuer through their own converters, and
 * then adds the Idv method list. Subclasses decide through the supported hooks and hasIdvMethods
 * which of these parts are built or left null. Each conversion reads the fields at call time and
 * creates new objects on every call.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.adapter.card.data;

import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.CardArtsApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.CardColorsApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.EnrollCardResultApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.EnrollCardResultSDK;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.SelectIdvResponseApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.TncApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtCardIssuer;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtIdvMethod;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtProvisionTokenResult;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtToken;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtTokenMetaData;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtTokenStatus;

import java.util.ArrayList;
import java.util.List;

public abstract class Card {
    public String tokenId;
    public PtTokenStatus tokenStatus;
    public String tokenRef;
    public String tokenDisplayName;
    public String tokenValue;
    public String cardId;
    public String cardType;
    public String cardSubtype;
    public String cardBrand;
    public String cardCategory;
    public String cardNumber;
    public String cardDisplayNumber;
    public String cardDescription;
    public String cardLabel;
    public String cardName;
    public String cardHint;
    public String cardStatusMessage;
    /**
     * Added to the current clock in toSelectIdvResponse; zero or a negative value gives the
     * timestamp -1 instead.
     */
    public long validityPeriodMillis;
    public CardColor[] cardColors;
    public CardIssuer issuer;
    public CardArt[] cardArts;
    public TnC[] tncs;
    /**
     * Must be non-null before toSelectIdvResponse runs, and before toIdvMethods runs with a
     * positive count, because both iterate it directly.
     */
    public List<Idv> idvs;
    public int idvAuthMode;
    public int idvMaxTries;
    /**
     * Number of copies a repeated Idv contributes in toIdvMethods; 0 or less yields an empty list.
     */
    public int idvMethodCount;
    public int idvTypeCode;

    public String getTokenId() {
        return tokenId;
    }

    /**
     * The supported hooks default to true. A subclass that returns false makes the matching
     * metadata part null, and the backing field is then not read.
     */
    public boolean isArtsSupported() {
        return true;
    }

    public boolean isColorsSupported() {
        return true;
    }

    public boolean isIssuerSupported() {
        return true;
    }

    public abstract boolean hasIdvMethods();

    /**
     * When arts are supported, cardArts must be non-null. Each art is converted in array order,
     * and converting it also reads its asset bytes.
     */
    public final List<CardArtsApp> toCardArtsApps() {
        if (!isArtsSupported()) return null;

        List<CardArtsApp> artList = new ArrayList<>();
        for (CardArt art : cardArts) {
            artList.add(art.toCardArtsApp());
        }
        return artList;
    }

    public final List<CardColorsApp> toCardColorsApps() {
        if (!isColorsSupported()) return null;

        List<CardColorsApp> colorList = new ArrayList<>();
        for (CardColor color : cardColors) {
            colorList.add(color.toCardColorsApp());
        }
        return colorList;
    }

    /**
     * When the issuer is supported, issuer must be non-null.
     */
    public final PtCardIssuer toCardIssuer() {
        if (!isIssuerSupported()) return null;

        return issuer.toPtCardIssuer();
    }

    /**
     * The terms list comes from toTncApps, so it is null rather than empty when tncs is null.
     */
    public EnrollCardResultApp toEnrollCardResultApp() {
        EnrollCardResultApp enrollCardResult = new EnrollCardResultApp();
        enrollCardResult.setStatus(cardId);
        enrollCardResult.setTncList(toTncApps());

        return enrollCardResult;
    }

    public EnrollCardResultSDK toEnrollCardResultSdk() {
        EnrollCardResultSDK enrollCardResult = new EnrollCardResultSDK();
        enrollCardResult.setStatus(cardId);
        enrollCardResult.setTncList(toTncApps());

        return enrollCardResult;
    }

    /**
     * Returns null when hasIdvMethods is false and an empty list when idvMethodCount is 0 or less.
     * With count 2 and idvs [A repeated, B not], the result is [A, A, B], and each entry is a new
     * PtIdvMethod.
     */
    public final List<PtIdvMethod> toIdvMethods() {
        if (!hasIdvMethods()) return null;

        List<PtIdvMethod> ptIdvMethods = new ArrayList<>();
        if (idvMethodCount > 0) {
            for (Idv idv : idvs) {
                if (idv.isRepeated()) {
                    for (int i = 0; i < idvMethodCount; i++) {
                        ptIdvMethods.add(idv.toPtIdvMethod());
                    }
                } else {
                    ptIdvMethods.add(idv.toPtIdvMethod());
                }
            }
        }
        return ptIdvMethods;
    }

    public PtProvisionTokenResult toProvisionTokenResult() {
        PtProvisionTokenResult result = new PtProvisionTokenResult();
        result.setToken(toPtToken());
        result.setIdvMethods(toIdvMethods());

        return result;
    }

    /**
     * An empty or null idvId throws. An id that matches no Idv's idvId (exact equals) returns
     * null. Timestamp example: validity 60000 at clock T gives T + 60000; validity 0 gives -1.
     */
    public SelectIdvResponseApp toSelectIdvResponse(final String idvId) {
        if (TextUtils.isEmpty(idvId)) {
            throw new IllegalArgumentException("It is not expected that idvId is empty");
        }

        boolean isIdvRegistered = false;
        for (Idv idv : idvs) {
            if (idvId.equals(idv.idvId)) {
                isIdvRegistered = true;
                break;
            }
        }

        if (!isIdvRegistered) return null;

        SelectIdvResponseApp responseApp = new SelectIdvResponseApp();
        responseApp.setIdvCode(idvId);
        responseApp.setRequestCode(idvTypeCode);
        if (validityPeriodMillis > 0) {
            responseApp.setTimestamp(validityPeriodMillis + System.currentTimeMillis());
        } else {
            responseApp.setTimestamp(-1L);
        }
        responseApp.setResultCode(idvAuthMode);
        responseApp.setSelectedIndex(idvMaxTries);
        responseApp.setIntent(null);

        return responseApp;
    }

    /**
     * Null tncs gives null, while an empty array gives an empty list.
     */
    public final List<TncApp> toTncApps() {
        if (tncs == null) return null;

        List<TncApp> list = new ArrayList<>();
        for (TnC tnc : tncs) {
            list.add(tnc.toTncApp());
        }

        return list;
    }

    /**
     * The metadata is built fresh on each call, so card art bytes are read from the assets again
     * every time.
     */
    public PtToken toPtToken() {
        PtToken token = new PtToken();
        token.setTokenId(tokenId);
        token.setTokenRef(tokenRef);
        token.setTokenValue(tokenValue);
        token.setTokenDisplayName(tokenDisplayName);
        token.setTokenStatus(tokenStatus);
        token.setMetaData(toTokenMetaData());

        return token;
    }

    public final PtTokenMetaData toTokenMetaData() {
        PtTokenMetaData tokenMetaData = new PtTokenMetaData();
        tokenMetaData.setCardArts(toCardArtsApps());
        tokenMetaData.setCardColors(toCardColorsApps());
        tokenMetaData.setCardName(cardName);
        tokenMetaData.setCardDisplayNumber(cardDisplayNumber);
        tokenMetaData.setCardIssuer(toCardIssuer());
        tokenMetaData.setCardDescription(cardDescription);
        tokenMetaData.setCardType(cardType);
        tokenMetaData.setCardNumber(cardNumber);
        tokenMetaData.setCardStatusMessage(cardStatusMessage);
        tokenMetaData.setCardBrand(cardBrand);
        tokenMetaData.setCardCategory(cardCategory);
        tokenMetaData.setCardSubtype(cardSubtype);
        tokenMetaData.setCardLabel(cardLabel);
        tokenMetaData.setCardHint(cardHint);

        return tokenMetaData;
    }
}
