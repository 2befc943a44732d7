/*
 * Loads the csc, iso, mcc and mnc entries from a JSON asset into one static list, sorts the list
 * by iso, and exposes it. Gson reads the file into the wrapper class, whose field name must match
 * the JSON key. @Keep stops code shrinking from removing or renaming these classes, which
 * reflection-based parsing needs.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.attribute;

import android.content.Context;

import androidx.annotation.Keep;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import com.google.gson.GsonBuilder;

import unnamed.JsonConverter;
import unnamed.WpLogger;

@Keep
public class GearInfoAttribute {
    private static final String CONFIG_FILE = "GearInfoAttribute.json";
    private static final String TAG = "GearInfoAttribute";
    private static final JsonConverter mGson = new JsonConverter(new GsonBuilder().disableHtmlEscaping().create());
    private static final ArrayList<GearInfoAttribute> GEAR_INFO_ATTR_LIST = new ArrayList<>();
    /**
     * Comparator.comparing calls compareTo on the iso values, so an entry with a null iso makes
     * the sort throw NullPointerException.
     */
    private static Comparator<GearInfoAttribute> comparator = Comparator.comparing(GearInfoAttribute::getIso);
    private String csc;
    private String iso;
    private String mcc;
    private String mnc;

    public GearInfoAttribute() {
    }

    public static void init(Context context) {
        // The list only counts as loaded when it is non-empty, so a failed or empty load is
        // retried on the next call.
        if (!GEAR_INFO_ATTR_LIST.isEmpty()) {
            WpLogger.logInfo(TAG, "already loaded");
            return;
        }

        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(CONFIG_FILE), StandardCharsets.UTF_8))) {
            // The reader is closed by try-with-resources; if reading throws IOException, the list
            // keeps what it held and is still sorted.
            GEAR_INFO_ATTR_LIST.addAll(Arrays.asList(mGson.fromJson(reader, GearInfoAttributeJson.class).GearInfoAttributes));
        } catch (IOException e) {
            WpLogger.logInfo(TAG, "IOException : " + e);
        }
        Collections.sort(GEAR_INFO_ATTR_LIST, comparator);
    }

    /**
     * Returns the shared list itself, so any change a caller makes is seen by every other user.
     */
    public static ArrayList<GearInfoAttribute> getGearInfoAttrList() {
        return GEAR_INFO_ATTR_LIST;
    }

    public String getCsc() {
        return csc;
    }

    public String getIso() {
        return iso;
    }

    public String getMcc() {
        return mcc;
    }

    public String getMnc() {
        return mnc;
    }

    @Keep
    public static final class GearInfoAttributeJson {
        /**
         * The field name must match the JSON key exactly for Gson to fill it.
         */
        public GearInfoAttribute[] GearInfoAttributes;
    }
}
