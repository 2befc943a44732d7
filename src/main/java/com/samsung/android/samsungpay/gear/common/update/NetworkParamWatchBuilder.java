/*
 * Extends NetworkParamBuilder with the watch's country data and a device identifier parameter. The
 * constructor fills the shared countryInfo once, taking the ISO code from ServiceUtil or, when
 * that is empty, from the country matched to the CSC; getCsc later reads its csc from that same
 * object. getPrimaryUniqueId takes the stored serial number or a fallback serial, appends a fixed
 * suffix, hashes it with SHA-256 and passes the hex string to createParam.
 */
package com.samsung.android.samsungpay.gear.common.update;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;
import com.samsung.android.samsungpay.gear.common.util.ServiceUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import unnamed.ActivityUtil;
import unnamed.GearPreferences;
import unnamed.WpLogger;

public class NetworkParamWatchBuilder extends NetworkParamBuilder {
    public static final String PAR_DUID = "stduk";
    /**
     * Filled in the constructor; getCsc reads its csc, and if this field is set to null getCsc
     * returns an empty string instead.
     */
    public ServiceUtil.CountryInfo countryInfo = new ServiceUtil.CountryInfo();

    public NetworkParamWatchBuilder(Context context) {
        super(context);
        mMCCKeyword = "pa_mcc@";
        try {
            // keeps the IOException handler below valid for the compiler
            if (false) {
                throw (IOException) null;
            }
            // The assignment copies ServiceUtil.countryIso first; only when that is null or empty
            // is the CSC looked up, and if no country matches, the ISO code stays as it was.
            if (TextUtils.isEmpty(countryInfo.countryIso = ServiceUtil.countryIso)) {
                CountryISOSelector.Country country = ServiceUtil.getCountryByCode(mContext, ServiceUtil.csc);
                if (country != null) {
                    countryInfo.countryIso = country.name();
                }
            }
            countryInfo.csc = ServiceUtil.csc;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getCsc() {
        return countryInfo != null ? countryInfo.csc : "";
    }

    @Override
    public String getPrimaryUniqueId() {
        StringBuilder sb = new StringBuilder();
        String otherUniqueId;
        GearPreferences gearPreferences = GearPreferences.getInstance();
        String serialNumber = gearPreferences.getSerialNumber();
        if (TextUtils.isEmpty(serialNumber)) {
            serialNumber = ActivityUtil.getFallbackSerial();
        }
        String hashedSerial = "";
        try {
            MessageDigest instance = MessageDigest.getInstance("SHA-256");
            instance.update((serialNumber + "kjk3syk6wkj5").getBytes(StandardCharsets.UTF_8));
            byte[] digest = instance.digest();
            StringBuilder stringBuilder = new StringBuilder();
            for (byte aDigest : digest) {
                // Each byte becomes exactly two lowercase hex digits: adding 256 forces a
                // three-digit result whose leading 1 is cut, so byte -1 gives 511, "1ff", "ff",
                // and byte 5 gives 261, "105", "05".
                stringBuilder.append(Integer.toString((aDigest & 255) + 256, 16).substring(1));
            }
            hashedSerial = stringBuilder.toString();
        } catch (Exception e) {
            // On failure hashedSerial stays empty and the parameter is still created with an empty
            // value.
            WpLogger.logDebug("NetworkParamBuilder", e.toString());
        }
        otherUniqueId = createParam("stduk", hashedSerial);
        return sb.append(otherUniqueId).toString();
    }
}
