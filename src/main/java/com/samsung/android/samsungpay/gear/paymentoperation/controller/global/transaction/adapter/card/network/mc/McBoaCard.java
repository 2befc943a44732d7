/*
 * Fills every Card field from one card number in the constructor, with fixed Mastercard, credit
 * and Bank of America values, and answers false to the art, color, ID&V and issuer-app queries.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.adapter.card.network.mc;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.adapter.card.data.Card;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.adapter.card.data.CardIssuer;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.adapter.card.data.TnC;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtTokenStatus;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.UUID;

/**
 * The Mastercard credit card of Bank of America that the ghost transaction hands out for a card
 * number: its token comes from the number, the card shows the number's last four digits. It has
 * no card art, colors, terms or ID&V methods.
 */
public class McBoaCard extends Card {
    public McBoaCard(String cardNumber) {
        // Numbers of four characters or fewer are kept whole; e.g. "5412345678901234" gives
        // "1234". A null number fails here.
        String lastFour = cardNumber.length() > 4 ? cardNumber.substring(cardNumber.length() - 4) : cardNumber;
        this.cardId = cardNumber;
        this.cardNumber = cardNumber;
        this.cardDisplayNumber = lastFour;
        // A name-based UUID of the number's UTF-8 bytes, so the same number always yields the same
        // tokenId, and tokenRef repeats it.
        this.tokenId = UUID.nameUUIDFromBytes(cardNumber.getBytes(StandardCharsets.UTF_8)).toString();
        this.tokenRef = tokenId;
        this.tokenValue = lastFour;
        this.tokenDisplayName = "Mastercard " + lastFour;
        this.tokenStatus = PtTokenStatus.ACTIVE;
        this.cardBrand = "MC";
        this.cardType = "CREDIT";
        this.cardCategory = "CREDIT";
        this.cardName = "Bank of America Mastercard";
        // Empty arrays and lists rather than null, so terms and ID&V methods can be iterated
        // without null checks.
        this.tncs = new TnC[0];
        this.idvs = new ArrayList<>();
        this.issuer = new Issuer();
    }

    @Override
    public boolean isArtsSupported() {
        return false;
    }

    @Override
    public boolean isColorsSupported() {
        return false;
    }

    @Override
    public boolean hasIdvMethods() {
        return false;
    }

    /**
     * The issuer's id and code are both "BOA"; it has no terms and reports no issuer app.
     */
    public static class Issuer extends CardIssuer {
        public Issuer() {
            this.issuerId = "BOA";
            this.issuerCode = "BOA";
            this.issuerName = "Bank of America";
            this.tncs = new TnC[0];
        }

        @Override
        public boolean isAppSupported() {
            return false;
        }
    }
}
