/*
 * Abstract color entry of a card. toCardColorsApp copies its name and code unchanged into a new
 * CardColorsApp on each call.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.adapter.card.data;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.CardColorsApp;

public abstract class CardColor {
    public String colorName;
    public String colorCode;

    public CardColorsApp toCardColorsApp() {
        CardColorsApp app = new CardColorsApp();
        app.setColorName(colorName);
        app.setColorCode(colorCode);

        return app;
    }
}
