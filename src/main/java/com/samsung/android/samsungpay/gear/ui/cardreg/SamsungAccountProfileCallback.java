/*
 * Receives the result of an account login and sends one card-registration stats payload with the
 * user's age, when the age can be worked out. onComplete reads the birthday from the result bundle
 * on the UI thread. onCancelled and onError send the payload without an age. The age is the
 * current calendar year minus the birth year plus one.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg;

import android.app.Activity;
import android.os.Bundle;

import com.samsung.android.samsungpay.gear.common.samsungaccount.SamsungAccountHelper;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import java.util.Calendar;

import unnamed.AnalyticsTracker;
import unnamed.CardRegistrationStatsPayload;
import unnamed.WpLogger;

public class SamsungAccountProfileCallback implements SamsungAccountHelper.OnLoginCallback {

    /**
     * The Tag.
     */
    public static final String TAG = "com.samsung.android.samsungpay.gear.ui.cardreg.SamsungAccountProfileCallback";
    public CardInfoVO cardInfo;
    public String accountId;
    public String birthYear;
    public Activity activity;

    /**
     * Constructor of SamsungAccountProfileCallback Class
     */
    public SamsungAccountProfileCallback(Activity activity, CardInfoVO cardInfo, String accountId) {
        this.activity = activity;
        this.cardInfo = cardInfo;
        this.accountId = accountId;
    }


    /**
     * Function to extract the birthyear from bundle data
     *
     * @param param Bundle
     */
    private void extractBirthYear(Bundle param) {
        // Runs only while birthYear is still unset, so a repeat onComplete after a year was stored
        // sends nothing. The year is the first four characters of the birthday string, and the age
        // sent is current year − birth year + 1. A missing birthday sends age 0, which means no
        // age.
        if (birthYear == null || birthYear.length() == 0) {
            try {
                birthYear = param.getString("birthday");
                if (birthYear != null) {
                    birthYear = birthYear.substring(0, 4);
                    sendProfile(Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birthYear) + 1);
                } else {
                    sendProfile(0);
                }
            } catch (Exception ex) {
                WpLogger.logDebug(TAG, "Exception : " + ex.getMessage());
                sendProfile(0);
            }
        }
    }

    /**
     * sending the registration stats payload with the given age
     *
     * @param age int
     */
    public void sendProfile(int age) {
        // Card fields are filled only when a card was given, and the card brand goes into the
        // cdn-number field. An age of 0 leaves the age unset. The payload is sent only if the
        // tracker instance is available.
        CardRegistrationStatsPayload payload = new CardRegistrationStatsPayload(activity);
        if (cardInfo != null) {
            payload.setCardId(cardInfo.cardId);
            payload.setCdProCode(cardInfo.cdProCode);
            payload.setCdnProCode(cardInfo.cdnProCode);
            payload.setCdnNumber(cardInfo.cardBrand);
        }
        payload.setResponse(accountId);
        if (age != 0) {
            payload.setAge(age);
        }
        payload.setIsDone("1");

        payload.buildPayload();
        AnalyticsTracker tracker = AnalyticsTracker.getInstance(MediatorHolder.getApplication());
        if (tracker != null) {
            tracker.send(payload);
        }
    }

    /**
     * Invoked when login is cancelled
     */
    @Override
    public void onCancelled() {
        sendProfile(0);
    }

    /**
     * Invoked when login is completed
     *
     * @param param Bundle
     */
    @Override
    public void onComplete(final Bundle param) {
        // Only the birthday parsing and sending are posted to the UI thread; the cancel and error
        // paths send from the calling thread.
        activity.runOnUiThread(() -> extractBirthYear(param));
    }

    /**
     * Invoked when login is failed
     *
     * @param error int
     */
    @Override
    public void onError(int error) {
        sendProfile(0);
    }

}
