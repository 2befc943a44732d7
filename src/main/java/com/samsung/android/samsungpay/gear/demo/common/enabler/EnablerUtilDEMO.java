/*
 * Resolves a CSC code to its country's settings and stores them as the proved country in the
 * property store.
 */
package com.samsung.android.samsungpay.gear.demo.common.enabler;

import android.content.Context;

import com.samsung.android.samsungpay.gear.common.util.ServiceUtil;

import java.io.IOException;

import unnamed.PropertyStore2;
import unnamed.ProvedCountryInfo;
import unnamed.WpLogger;

public class EnablerUtilDEMO {
    public static String TAG = "EnablerUtilDEMO";

    /**
     * Ignores the context and always returns an empty string.
     */
    public static String parseCSC(Context context){
        return "";
    }

    /**
     * Looks up the country for the code, loads its info and saves its sales code, MNC and country
     * ISO as the proved country, then reads that back for the log. An IOException is only logged,
     * and the input code is returned unchanged in both cases.
     */
    public static String parseCSC(Context context, String csc){
        try {
            String countryName = (ServiceUtil.getCountryByCode(context, csc)).name();
            ServiceUtil.CountryInfo countryInfo = ServiceUtil.loadCountryInfo(context, countryName);
            countryInfo.csc = csc;
            PropertyStore2.getInstance().setPROVEDCountryISO(countryInfo.salesCode, countryInfo.mncCode, countryInfo.countryIso);
            ProvedCountryInfo info = PropertyStore2.getInstance().getPROVEDCountry();
            WpLogger.logInfo(TAG, " parseCSC CSC : " + csc + " MCC : " + info.mcc + " MNC : " + info.mnc + " ISO : " + info.iso);
        } catch (IOException e) {
            e.printStackTrace();
            WpLogger.logDebug(TAG, " parseCSC CSC : " + e);
        }
        return csc;
    }
}
