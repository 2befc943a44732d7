package com.samsung.android.samsungpay.gear.common.idnv.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.samsung.android.samsungpay.gear.common.idnv.model.IdnvUserProfile;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import unnamed.PropertyStore2;
import unnamed.WpLogger;

/**
 * Keeps the user's identity profile (birthday and gender from the account) in the app's secure
 * preferences, as JSON, and works out the age from it.
 */
public class IdnvCommonUtil {
    private static final String TAG = "IdnvCommonUtil";

    private IdnvCommonUtil() {
    }

    /**
     * The stored profile, or null when none is stored.
     */
    public static IdnvUserProfile getUserProfile(Context context) {
        String json = PropertyStore2.getInstance().getIdnvUserProfile();
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, IdnvUserProfile.class);
        } catch (JsonSyntaxException e) {
            WpLogger.logDebug(TAG, "stored profile is broken");
            return null;
        }
    }

    private static IdnvUserProfile loadOrCreate(Context context) {
        IdnvUserProfile profile = getUserProfile(context);
        return profile != null ? profile : new IdnvUserProfile();
    }

    private static void store(IdnvUserProfile profile) {
        PropertyStore2.getInstance().setIdnvUserProfile(new Gson().toJson(profile));
    }

    public static void saveGender(Context context, boolean isFemale) {
        IdnvUserProfile profile = loadOrCreate(context);
        profile.gender = isFemale ? "F" : "M";
        store(profile);
    }

    /**
     * Stores birthday (yyyyMMdd); "" clears it.
     */
    public static void saveBirthday(Context context, String birthday) {
        IdnvUserProfile profile = loadOrCreate(context);
        profile.socialNo = birthday;
        store(profile);
    }

    /**
     * Full years since the birthday in socialNo (yyyyMMdd); 0 when it cannot be read.
     */
    public static int calculateAge(String socialNo) {
        if (TextUtils.isEmpty(socialNo)) {
            return 0;
        }
        Calendar birth = Calendar.getInstance();
        try {
            birth.setTime(new SimpleDateFormat("yyyyMMdd", Locale.US).parse(socialNo));
        } catch (ParseException e) {
            WpLogger.logDebug(TAG, "calculateAge : " + e.getMessage());
            return 0;
        }
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        return Math.max(age, 0);
    }
}
