package com.samsung.android.samsungpay.gear.common.moduleinterface.solaris;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * What the rest of the app may ask of the Solaris card module, so that the module can be left out
 * of a build. The module registers its implementation with the service locator.
 */
public interface SolarisInterface {
    /**
     * Removes the card when the Solaris account behind it is no longer active.
     */
    void deleteCardIfCardInactive(Activity activity, boolean isRealCardDeleteTriggered);

    void setCardEnrollmentId(String cardId);

    void getSolarisTransactions();

    void processPushMessage(JSONObject pushDataJson, String from);

    /**
     * The intent that starts the card flow, or null without a context.
     */
    Intent getIntentForStartSolarisCard(Context context);

    void startSolarisCard(Context context);

    /**
     * The screen a deep link leads to, or null when it leads nowhere.
     */
    Intent parseDeeplink(Uri linkArgs, Bundle deeplinkParameters);

    void addDummyCard();

    void deleteDummyCard();

    void checkInitStep();

    void vasLoggingOnboarding(String eventId);
}
