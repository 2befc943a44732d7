/*
 * Region helpers for OCR: a fixed region name, and a test that CountryISOSelector's current
 * country is neither CN nor VN.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.ccr;

import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;

public class OCRUtils
{
    public static String getRegionName() {
        return "global";
    }
    
    public static boolean isNotChinaOrVietnam() {
        return !CountryISOSelector.isCurrentCountryIn(CountryISOSelector.Country.CN, CountryISOSelector.Country.VN);
    }
}
