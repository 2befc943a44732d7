/*
 * Static helpers for the provisioning flow. They schedule and cancel two repeating 23-hour alarms,
 * one for E2E key renewal and one for token renewal, that broadcast to
 * SpayCustomBroadcastReceiver, and they judge whether an E2E key renewal is due from the same
 * stored update time. A shared account-login callback stores the birthday and country code from
 * the login result through saveBirthday and reportCountry. The remaining helpers read or write
 * profile data such as gender, age availability and the terms reset, and check country codes
 * against a fixed list whose first entry is also the default code.
 */
package com.samsung.android.samsungpay.gear.common.provisioning;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.SpayCustomBroadcastReceiver;
import com.samsung.android.samsungpay.gear.common.idnv.model.IdnvUserProfile;
import com.samsung.android.samsungpay.gear.common.idnv.util.IdnvCommonUtil;
import com.samsung.android.samsungpay.gear.common.network.internal.AesEncManager;
import com.samsung.android.samsungpay.gear.common.samsungaccount.SamsungAccountHelper;
import com.samsung.android.samsungpay.gear.common.util.ResetUtil;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import java.util.ArrayList;

import unnamed.AccessTokenManager;
import unnamed.CommonPreferences;
import unnamed.FeatureFlags;
import unnamed.PropertyStore2;
import unnamed.StatusCodes;
import unnamed.WpLogger;

public class ProvUtil {

    /* Allowed country codes and their number */
    public static int MAX_ALLOWED_CODES = 5;
    /**
     * Filled with five codes by the static block below; isInAllowedCodes matches them by exact
     * string equality, so "1" does not match "01".
     */
    public static ArrayList<String> allowedCodes = new ArrayList<>(MAX_ALLOWED_CODES);
    static {
        allowedCodes.add("01");
        allowedCodes.add("79");
        allowedCodes.add("80");
        allowedCodes.add("82");
        allowedCodes.add("102");
    }

    /**
     * One instance is shared by every requestSamsungAccountLogin call. On success the birthday is
     * saved before the country code is reported; an error reports the literal "FAIL" as the
     * country code; a cancel changes nothing that is stored.
     */
    public static SamsungAccountHelper.OnLoginCallback loginCallback =
            new SamsungAccountHelper.OnLoginCallback() {
                @Override
                public void onComplete(Bundle result) {
                    // Either key may be missing from the result Bundle, which gives null;
                    // saveBirthday then stores an empty string, and reportCountry passes the null
                    // on to AccessTokenManager.
                    final String birthday = result.getString("birthday");
                    final String countryCode = result.getString("cc");

                    saveBirthday(birthday);
                    reportCountry(countryCode);
                }

                @Override
                public void onError(int error_code) {
                    reportCountry("FAIL");
                }

                @Override
                public void onCancelled() {

                }
            };

    /**
     * Uses the same action, component and request code 0 as setE2EKeyRenewed, so the PendingIntent
     * matches and cancel() removes that alarm. Changing any of them in only one place leaves the
     * scheduled alarm running.
     */
    public static void handleNoE2EKeyRenewal(Context context) {
        WpLogger.logInfo("ProvUtil", "Cancel alarm for E2E");

        Intent intent = new Intent("com.samsung.android.samsungpay.gear.action.PROV_E2EKEYRENEWAL");
        intent.setComponent(new ComponentName(context, SpayCustomBroadcastReceiver.class));

        PendingIntent pendingIntent = PendingIntent
                .getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Must match setTokenRenewed's action, component and request code, in the same way as
     * handleNoE2EKeyRenewal.
     */
    public static void handleNoTokenRenewal(Context context) {
        WpLogger.logInfo("ProvUtil", "Cancel alarm for token");

        Intent intent = new Intent("com.samsung.android.samsungpay.gear.action.PROV_TOKENRENEWAL");
        intent.setComponent(new ComponentName(context, SpayCustomBroadcastReceiver.class));

        PendingIntent pendingIntent = PendingIntent
                .getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Always marks the reset value complete through ResetUtil; the terms-reset flag in
     * CommonPreferences is set only when the terms-agreement-again feature is enabled.
     */
    public static void resetTermsAgreement() {
        ResetUtil.setResetValueComplete();

        if (FeatureFlags.isEnabled("FEATURE_ENABLE_TERMS_AGREEMENT_AGAIN")) {
            CommonPreferences.getInstance().setTermResetComplete(true);
        }
    }

    // available only when the user's profile has a social number and the country code is not "NONE"
    public static boolean isAgeInfoAvailable() {
        IdnvUserProfile profile = IdnvCommonUtil.getUserProfile(MediatorHolder.getApplicationContext());
        // A missing profile also yields false, and it is checked first so that profile.socialNo is
        // never read from null.
        if (profile == null || TextUtils.isEmpty(profile.socialNo) ||
                TextUtils.equals(AccessTokenManager.getInstance().getCountryCode(), "NONE")) {

            WpLogger.logVerbose("ProvUtil", "getUserAgeInfo. Need to get socialNo from Samsung Account.");
            return false;
        }

        return true;
    }

    /**
     * Due when at least 23 hours have passed since the stored E2E key update time, the same period
     * the E2E alarm repeats on, or when no server public key is held. For example, an update
     * stored 22 hours ago with a key present gives false; with the key empty it gives true.
     */
    public static boolean isE2eKeyRenewalDue() {
        Context context = MediatorHolder.getApplicationContext();
        long now = System.currentTimeMillis();
        long timeElapsed = now - CommonPreferences.getInstance().getE2eKeyUpdateTime();
        boolean emptyKey = TextUtils.isEmpty(AesEncManager.getInstance(context).getServerPublicKey());
        return timeElapsed >= AlarmManager.INTERVAL_HOUR * 23 || emptyKey;
    }

    /**
     * The result arrives later through loginCallback rather than as a return value.
     */
    public static void requestSamsungAccountLogin() {
        SamsungAccountHelper.getInstance(MediatorHolder.getApplicationContext()).requestLogin(loginCallback);
    }

    /**
     * Does nothing unless the gender-filter feature is on. Only "M" or "F", in either case, are
     * saved, as female false or true; a null, empty or other value leaves the stored gender
     * untouched.
     */
    public static void applyGenderFilter(String gender) {
        if (!FeatureFlags.isEnabled("FEATURE_HOME_PROMOTION_CONTENTS_FILTERED_BY_GENDER")) {
            return;
        }

        boolean isFemale;
        if (!TextUtils.isEmpty(gender))	{
            if (gender.equalsIgnoreCase("M")) {
                isFemale = false;
            } else if (gender.equalsIgnoreCase("F")) {
                isFemale = true;
            } else {
                return;
            }

            IdnvCommonUtil.saveGender(MediatorHolder.getApplicationContext(), isFemale);
        }
    }

    /*******************************************
     * E2E Key Day Scheduler
     *******************************************/
    public static void setE2EKeyRenewed(boolean resetRequested, Context context) {
        // The alarm is kept only once the provisioning stage has reached STATUS_ACTIVE; below
        // that, any existing E2E alarm is cancelled instead.
        if (PropertyStore2.getInstance().getStage() >= StatusCodes.STATUS_ACTIVE) {
            WpLogger.logInfo("ProvUtil", "Update E2E alarm");

            long now = System.currentTimeMillis();
            long offset = AlarmManager.INTERVAL_HOUR * 23;
            // Without a reset, the first trigger is aligned to 23 hours after the last stored
            // update. Example: an update 5 hours ago gives 23 h - 5 h = 18 h, so the alarm first
            // fires 18 hours from now; an update 30 hours ago gives -7 h, a past time, which
            // AlarmManager delivers right away.
            long timeToNextTrigger = resetRequested ? offset : (offset - (now - CommonPreferences.getInstance().getE2eKeyUpdateTime()));
            long triggerAtMillis = now + timeToNextTrigger;

            Intent intent = new Intent("com.samsung.android.samsungpay.gear.action.PROV_E2EKEYRENEWAL");
            intent.setComponent(new ComponentName(context, SpayCustomBroadcastReceiver.class));

            // Built with the same action, component and request code 0 as handleNoE2EKeyRenewal,
            // so a later call replaces this alarm rather than adding a second one, and the cancel
            // finds it.
            PendingIntent pendingIntent = PendingIntent
                    .getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // RTC uses wall-clock time and does not wake the device, so a trigger that falls while
            // the device is asleep is delivered at the next wake; after the first trigger the
            // alarm repeats every 23 hours.
            alarmManager.setRepeating(AlarmManager.RTC, triggerAtMillis, AlarmManager.INTERVAL_HOUR * 23, pendingIntent);
        } else {
            WpLogger.logInfo("ProvUtil", "Provisioning stage was not completed. Skip update E2E scheduler");
            handleNoE2EKeyRenewal(context);
        }
    }

    /*******************************************
     * Token Update Day Scheduler
     *******************************************/
    public static void setTokenRenewed(boolean resetRequested, Context context) {
        // Same scheduling as setE2EKeyRenewed, but measured from the stored token update time and
        // using the token-renewal action; below STATUS_ACTIVE the token alarm is cancelled.
        if (PropertyStore2.getInstance().getStage() >= StatusCodes.STATUS_ACTIVE) {
            WpLogger.logInfo("ProvUtil", "Update token alarm");

            long now = System.currentTimeMillis();
            long offset = AlarmManager.INTERVAL_HOUR * 23;
            // A reset starts a full 23-hour wait from now, whatever the stored time is.
            long timeToNextTrigger = resetRequested ? offset : (offset - (now - CommonPreferences.getInstance().getTokenUpdateTime()));
            long triggerAtMillis = now + timeToNextTrigger;

            Intent intent = new Intent("com.samsung.android.samsungpay.gear.action.PROV_TOKENRENEWAL");
            intent.setComponent(new ComponentName(context, SpayCustomBroadcastReceiver.class));

            PendingIntent pendingIntent = PendingIntent
                    .getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.setRepeating(AlarmManager.RTC, triggerAtMillis, AlarmManager.INTERVAL_HOUR * 23, pendingIntent);
        } else {
            WpLogger.logInfo("ProvUtil", "Provisioning stage was not completed. Skip update token scheduler");
            handleNoTokenRenewal(context);
        }
    }

    public static void reportCountry(String countryCode) {
        if (!TextUtils.isEmpty(countryCode)) {
            WpLogger.logAsVerbose("ProvUtil", "country3name is empty hence send -FAIL- : ");
            AccessTokenManager.getInstance().setCountryCode("FAIL");
        }

        // Whatever countryCode holds, including null or empty, is the value left stored in
        // AccessTokenManager when this call returns.
        AccessTokenManager.getInstance().setCountryCode(countryCode);
    }

    /**
     * Keeps only the first eight characters of a non-empty birthday, so a non-empty value must be
     * at least eight characters long or substring throws StringIndexOutOfBoundsException; null or
     * empty is saved as an empty string.
     */
    public static void saveBirthday(String birthday) {
        String profileBirthday = "";

        if (!TextUtils.isEmpty(birthday)) {
            profileBirthday = birthday.substring(0 , 8);
            WpLogger.logAsVerbose("ProvUtil", "birthday from SA : " + profileBirthday);
        }
        IdnvCommonUtil.saveBirthday(MediatorHolder.getApplicationContext(), profileBirthday);
    }

    public static boolean isInAllowedCodes(String countryCode) {
        // a null code counts as allowed
        boolean isInAllowedCodes = true;
        if (countryCode != null) {
            // An empty string is not null and is not in the list, so it gives false.
            isInAllowedCodes = allowedCodes.contains(countryCode);
        }
        return isInAllowedCodes;
    }

    /**
     * Matches the first entry of allowedCodes, so the default passes isInAllowedCodes while the
     * list keeps its initial contents.
     */
    public static String getDefaultCode() {
        return "01";
    }
}
