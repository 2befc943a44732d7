/*
 * Phone number helpers built on libphonenumber. formatPhoneNumber turns a calling code and a raw
 * number into E.164 form, falling back to the bare digits when parsing fails. getPhoneInfos reads
 * the line number and SIM country of each active subscription. It passes them to parsePhoneInfo to
 * split into country code and national number, attaches the subscription's display name, and keeps
 * only results that parse.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Locale;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

public class PhoneUtils {
    public static String TAG = "a34";

    /**
     * Country code and national number hold digit strings; displayName stays empty unless the
     * subscription supplies one.
     */
    public static class PhoneInfo {
        public String countryCode;
        public String nationalNumber;
        public String displayName = "";
    }

    public static String formatPhoneNumber(String countryCode, String strPhone) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        // Keeps only digits, so "+12 345" becomes "12345"; this string is also returned when
        // parsing fails.
        String formattedNumber = PhoneNumberUtil.normalizeDigitsOnly(strPhone);
        try {
            // countryCode must be a decimal calling code; a non-numeric value throws
            // NumberFormatException, which is caught below.
            Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(formattedNumber, phoneUtil.getRegionCodeForCountryCode(Integer.parseInt(countryCode)));
            formattedNumber = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
        } catch (NumberFormatException exception) {
            WpLogger.logVerboseWithThrowable(TAG, "NumberFormatException ", exception);
        } catch (NumberParseException e) {
            WpLogger.logVerboseWithThrowable(TAG, "NumberParseException ", e);
        }
        WpLogger.logAsVerbose(TAG, "Formatted Phone : " + formattedNumber);
        return formattedNumber;
    }

    public static ArrayList<PhoneInfo> getPhoneInfos(Context context) {
        ArrayList<PhoneInfo> phoneInfoList = new ArrayList<>();
        // Without READ_PHONE_NUMBERS an empty list is returned at once.
        if(!PermissionChecker2.checkPermissions(context, new String[] { Manifest.permission.READ_PHONE_NUMBERS})) {
            return phoneInfoList;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        SubscriptionManager subManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        if (telephonyManager == null || subManager == null) {
            return phoneInfoList;
        }
        try {
            if (subManager.getActiveSubscriptionInfoList() != null) {
                StringBuilder debugMsg = new StringBuilder();
                for (SubscriptionInfo subInfo : subManager.getActiveSubscriptionInfoList()) {
                    // A per-subscription TelephonyManager makes the number and SIM country belong
                    // to this SIM.
                    TelephonyManager telManager = telephonyManager.createForSubscriptionId(subInfo.getSubscriptionId());
                    String phoneNumber = telManager.getLine1Number();
                    // Empty when the SIM reports no country, which makes parsePhoneInfo return
                    // null and drops this SIM.
                    String countryIso = TextUtils.isEmpty(telManager.getSimCountryIso()) ? "" : telManager.getSimCountryIso().toUpperCase(Locale.getDefault());
                    debugMsg.append("number").append(phoneNumber).append("\n")
                            .append("countryIso").append(countryIso).append("\n");
                    PhoneInfo phoneInfo = PhoneUtils.parsePhoneInfo(phoneNumber, countryIso);
                    if (phoneInfo != null && !TextUtils.isEmpty(subInfo.getDisplayName())) {
                        phoneInfo.displayName = subInfo.getDisplayName().toString();
                        WpLogger.logAsVerbose(TAG, "info.getDisplayName :" + subInfo.getDisplayName().toString());
                        debugMsg.append("info.getDisplayName :" + subInfo.getDisplayName().toString()).append("\n");
                    }
                    if (phoneInfo != null) {
                        phoneInfoList.add(phoneInfo);
                    }
                }
                if (debugMsg.length() > 0) {
                    WpLogger.logAsVerbose(TAG, debugMsg.toString());
                }
            }
        } catch (SecurityException e) {
            WpLogger.logDebug(TAG, e.getMessage());
        }
        return phoneInfoList;
    }

    public static PhoneInfo parsePhoneInfo(String phoneNumber, String countryIso) {
        if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(countryIso)) {
            return null;
        }
        PhoneInfo phoneInfo = new PhoneInfo();
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        String normalizedNum = phoneNumber;
        // normalizeDigitsOnly would drop the plus, so +49 becomes 0049 to keep the international
        // prefix as digits.
        if(phoneNumber.startsWith("+49")) {
            normalizedNum = "0049" + phoneNumber.substring(3);
        }
        normalizedNum = PhoneNumberUtil.normalizeDigitsOnly(normalizedNum);
        try {
            Phonenumber.PhoneNumber number = phoneUtil.parse(normalizedNum, countryIso);
            phoneInfo.countryCode = String.valueOf(number.getCountryCode());
            String nationalNumber = String.valueOf(number.getNationalNumber());
            // If parsing under the SIM's region gave a country code other than 49 while the
            // national number still starts with 49, those two digits are removed, e.g. 4930123
            // becomes 30123.
            if(normalizedNum.startsWith("0049") && number.getCountryCode() != 49 && nationalNumber.startsWith("49")) {
                nationalNumber = nationalNumber.substring(2);
            }
            phoneInfo.nationalNumber = nationalNumber;
        } catch (NumberParseException e) {
            WpLogger.logVerboseWithThrowable(TAG, e.getMessage(), e);
            return null;
        }
        // Null when either part ends up empty.
        if (TextUtils.isEmpty(phoneInfo.nationalNumber) || TextUtils.isEmpty(phoneInfo.countryCode)) {
            return null;
        }
        return phoneInfo;
    }
}
