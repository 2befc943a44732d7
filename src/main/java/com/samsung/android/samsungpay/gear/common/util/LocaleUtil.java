/*
 * Converts between country display names and ISO codes using the platform's locale data.
 * countryNameToCode is a lazily built static map from display name to code, shared by all callers.
 * getCountryNames clears it first, so it is rebuilt from display names in the current default
 * language.
 */
package com.samsung.android.samsungpay.gear.common.util;

import android.text.TextUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import unnamed.Logger2;

public class LocaleUtil {
    public static volatile HashMap countryNameToCode;
    public static volatile HashMap cachedLocales;

    public static ArrayList<String> getCountryNames() {
        // Clearing first keeps names and codes in the current default language when the language
        // has changed.
        clearCaches();

        Locale[] locs = Locale.getAvailableLocales();
        ArrayList<String> list = new ArrayList<String>();
        for (Locale loc : locs) {
            String country = loc.getDisplayCountry();
            String code = getCountryCodeForName(country);
            // A name is kept only if it is non-blank, not yet listed and maps to a code that is
            // neither SP nor ZG. The PRIMARY collator then sorts ignoring case and accents.
            if (country.trim().length() > 0 && !list.contains(country)
                    && code != null && !"SP".equalsIgnoreCase(code)
                    && !"ZG".equalsIgnoreCase(code) ) {
                list.add(country);
            }
        }
        Collator collator = Collator.getInstance(Locale.getDefault());
        collator.setStrength(Collator.PRIMARY);
        Collections.sort(list, collator);

        return list;
    }

    public static String getCountryCodeForName(String name) {
        // The map is built on first use, or again after being emptied. If two codes share a
        // display name, the later one overwrites it. Unknown names return null.
        if (countryNameToCode == null || countryNameToCode.size() <= 0) {
            countryNameToCode = new HashMap();
            String[] countries = Locale.getISOCountries();
            for (String country : countries) {
                Locale loc = new Locale("", country);
                countryNameToCode.put(loc.getDisplayCountry(), loc.getCountry());
            }
        }
        if (countryNameToCode.get(name) != null) {
            return countryNameToCode.get(name).toString();
        } else {
            return null;
        }
    }

    /**
     * Language en with country US gives en-US; with no country, just en.
     */
    public static String getLocaleTag(Locale locale) {
        String language = locale.getLanguage();
        String country = locale.getCountry();
        if (!country.isEmpty()) {
            return language + "-" + country;
        }
        return language;
    }

    public static String getCountryNameForCode(String countryId) {
        String name = null;
        String[] countries = Locale.getISOCountries();
        for (String country : countries) {
            Locale loc = new Locale("", country);
            // The match is exact and case-sensitive, so us returns null while US returns the
            // display name.
            if (loc.getCountry().equals(countryId)) {
                name = loc.getDisplayCountry();
                break;
            }
        }
        return name;
    }

    public static String getLanguage2() {
        return Locale.getDefault().getLanguage();
    }

    public static Locale findLocaleForCountry(String countryId) {
        for (Locale locale : Locale.getAvailableLocales()) {
            String localeCountry = null;
            try {
                localeCountry = locale.getCountry();
            } catch (Exception e) {
                // ignored, treated as no country
            }
            // Returns the first available locale with that country, in platform order. A null or
            // unmatched id falls back to Locale.US.
            if (TextUtils.equals(countryId, localeCountry)) {
                Logger2.logVerbose("LocaleUtil", "returning locale = " + locale + ", CountryCode = " + localeCountry);
                return locale;
            }
        }
        return Locale.US;
    }

    public static void clearCaches() {
        if(countryNameToCode!=null){
            countryNameToCode.clear();
            countryNameToCode=null;
        }
        if(cachedLocales!=null){
            cachedLocales.clear();
            cachedLocales=null;
        }
    }
}
