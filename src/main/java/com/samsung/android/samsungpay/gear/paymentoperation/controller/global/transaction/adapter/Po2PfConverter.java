/*
 * Builds payment framework request objects from the app's own card and billing data, filling gaps
 * with fixed defaults, and maps IDV types to framework strings. Both enrolment converters follow
 * the same shape. They copy card fields, then attach user identity from CommonPreferences, the
 * account email from AccessTokenManager and the last four digits of the device phone number. All
 * methods are static and keep no state. The enrolment converters return null for null input, while
 * toBillingInfo always returns an object.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.adapter;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.network.CommonNetworkUtil;
import unnamed.AccessTokenManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.IdvInfoVO;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.BillingInfoApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.EnrollCardInfoApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.EnrollCardInfoSDK;
import com.samsung.android.spaycf.appinterface.BillingInfo;
import com.samsung.android.spaycf.appinterface.EnrollCardPanInfo;
import com.samsung.android.spaycf.appinterface.EnrollCardReferenceInfo;

import unnamed.CommonPreferences;
import unnamed.PropertyStore2;

public final class Po2PfConverter {
    /**
     * A null input still yields a BillingInfo with both names "unknown" and only a country, chosen
     * from the provisioned country. Otherwise empty or null fields are left unset, except that
     * city and state fall back to the country value.
     */
    public static BillingInfo toBillingInfo(BillingInfoApp billingInfoApp) {
        BillingInfo billingInfo = new BillingInfo(billingInfoApp != null ? billingInfoApp.getFirstName() : "unknown", billingInfoApp != null ? billingInfoApp.getLastName() : "unknown");
        if (billingInfoApp != null) {
            // With no city the country string is used, e.g. an empty city with country "US" gives
            // city "US".
            if (!"".equals(billingInfoApp.getCity()) && billingInfoApp.getCity() != null) {
                billingInfo.setCity(billingInfoApp.getCity());
            } else {
                billingInfo.setCity(billingInfoApp.getCountry());
            }

            if (!"".equals(billingInfoApp.getCountry()) && billingInfoApp.getCountry() != null) {
                billingInfo.setCountry(billingInfoApp.getCountry());
            }

            // GB, compared case-insensitively, always gets an empty state even when one was
            // entered; other countries use the state or fall back to the country.
            if ("GB".equalsIgnoreCase(billingInfoApp.getCountry())) {
                billingInfo.setState("");
            } else if (!"".equals(billingInfoApp.getState()) && billingInfoApp.getState() != null) {
                billingInfo.setState(billingInfoApp.getState());
            } else {
                billingInfo.setState(billingInfoApp.getCountry());
            }

            if (!"".equals(billingInfoApp.getStreet1()) && billingInfoApp.getStreet1() != null) {
                billingInfo.setStreet1(billingInfoApp.getStreet1());
            }
            if (!"".equals(billingInfoApp.getStreet2()) && billingInfoApp.getStreet2() != null) {
                billingInfo.setStreet2(billingInfoApp.getStreet2());
            }
            if (!"".equals(billingInfoApp.getStreet3()) && billingInfoApp.getStreet3() != null) {
                billingInfo.setStreet3(billingInfoApp.getStreet3());
            }
            // All whitespace is stripped from the zip, e.g. "SW1A 1AA" becomes "SW1A1AA".
            if (!"".equals(billingInfoApp.getZip()) && billingInfoApp.getZip() != null) {
                //remove all whitespace
                billingInfo.setZip(billingInfoApp.getZip().replaceAll("\\s+", ""));
            }
        } else {
            // Only a provisioned country of CH keeps its own code; every other provisioned country
            // gives US.
            if ("CH".equalsIgnoreCase(PropertyStore2.getInstance().getPROVEDCountry().countryIso)) {
                billingInfo.setCountry("CH");
            } else {
                billingInfo.setCountry("US");
            }
        }
        return billingInfo;
    }

    /**
     * Builds the PAN-based enrolment request. The card holder name must be non-null, since
     * contains is called on it directly.
     */
    public static EnrollCardPanInfo toEnrollCardPanInfo(EnrollCardInfoApp enrollCardInfoApp) {
        if (enrollCardInfoApp == null) {
            return null;
        }

        EnrollCardPanInfo enrollCardPanInfo = new EnrollCardPanInfo();

        String cardHolderName = enrollCardInfoApp.getCardHolderName();
        // A name without a space gets one appended, e.g. "Alex" becomes "Alex ", so the name sent
        // always contains a space.
        if (cardHolderName.contains(" ")) {
            enrollCardPanInfo.setName(cardHolderName);
        } else {
            String tempName = cardHolderName + " ";
            enrollCardPanInfo.setName(tempName);
        }

        enrollCardPanInfo.setCVV(enrollCardInfoApp.getCvv());

        // Dates are read as MMYY: "0927" gives month "09" and year "27". A three-character value
        // sets only the month, and two or fewer characters set neither. The issue date below
        // follows the same rule.
        String exDate = enrollCardInfoApp.getExpiryDate();
        if (exDate != null) {
            if (exDate.length() > 2) {
                enrollCardPanInfo.setExpMonth(exDate.substring(0, 2));
            }
            if (exDate.length() == 4) {
                enrollCardPanInfo.setExpYear(exDate.substring(2));
            }
        }

        String itDate = enrollCardInfoApp.getIssueDate();
        if (itDate != null) {
            if (itDate.length() > 2) {
                enrollCardPanInfo.setIssMonth(itDate.substring(0, 2));
            }
            if (itDate.length() == 4) {
                enrollCardPanInfo.setIssYear(itDate.substring(2));
            }
        }

        // The PAN is the four entered parts joined in order with no separator.
        enrollCardPanInfo.setPAN(enrollCardInfoApp.getCardNumberPart1() + enrollCardInfoApp.getCardNumberPart2()
                + enrollCardInfoApp.getCardNumberPart3() + enrollCardInfoApp.getCardNumberPart4());

        // Entry mode "02" maps to OCR, "03" to NFC, and any other value, including null, to MAN.
        if ("02".equals(enrollCardInfoApp.getEntryMode())) {
            enrollCardPanInfo.setCardEntryMode("OCR");
        } else if ("03".equals(enrollCardInfoApp.getEntryMode())) {
            enrollCardPanInfo.setCardEntryMode("NFC");
        } else {
            enrollCardPanInfo.setCardEntryMode("MAN");
        }
        enrollCardPanInfo.setCardPresentationMode("ALL");
        CommonPreferences commonPreferences = CommonPreferences.getInstance();
        final Application application = MediatorHolder.getApplication();

        // Identity fields come from stored preferences, and the SPP id is always sent empty.
        enrollCardPanInfo.setUserId(commonPreferences.getSamsungPayMasterId());
        enrollCardPanInfo.setSppId("");
        enrollCardPanInfo.setFcmId(commonPreferences.getFcmRegId());
        enrollCardPanInfo.setWalletId(commonPreferences.getSamsungPayDeviceMasterId());
        String userEmail = AccessTokenManager.getInstance().getEmail();
        enrollCardPanInfo.setUserEmail(userEmail);

        // Only the last four characters of the phone number are sent, e.g. "5551234567" gives
        // "4567". A number of four characters or fewer, or none at all, leaves the phone number
        // unset.
        String mobileNumber = CommonNetworkUtil.getMobileNumber(application);
        if (!TextUtils.isEmpty(mobileNumber) && mobileNumber.length() > 4) {
            enrollCardPanInfo.setPhoneNumber(mobileNumber.substring(mobileNumber.length() - 4));
        }

        if (!TextUtils.isEmpty(enrollCardInfoApp.getCardBrand())) {
            enrollCardPanInfo.setCardType(enrollCardInfoApp.getCardBrand());
        }
        if (!TextUtils.isEmpty(enrollCardInfoApp.getCardDisplayName())) {
            // The extras bundle is created on first need and then reused, so the display name and
            // the category end up in the same bundle.
            Bundle bundle = enrollCardPanInfo.getExtraEnrollData();
            if (null == bundle) {
                bundle = new Bundle();
                enrollCardPanInfo.setExtraEnrollData(bundle);
            }
            bundle.putString("cardDisplayName", enrollCardInfoApp.getCardDisplayName());
        }
        if (!TextUtils.isEmpty(enrollCardInfoApp.getCardCategory())) {
            // Put card category in bundle as "cardTags"
            Bundle bundle = enrollCardPanInfo.getExtraEnrollData();
            if (null == bundle) {
                bundle = new Bundle();
                enrollCardPanInfo.setExtraEnrollData(bundle);
            }
            bundle.putString("cardTags", enrollCardInfoApp.getCardCategory());
        }

        return enrollCardPanInfo;
    }

    /**
     * Builds the reference-based enrolment request from SDK card data. The entry mode is always
     * APP, and the SDK's bundle is passed on as the extras.
     */
    public static EnrollCardReferenceInfo toEnrollCardReferenceInfo(EnrollCardInfoSDK enrollCardInfoSDK) {
        if (enrollCardInfoSDK == null) {
            return null;
        }

        EnrollCardReferenceInfo enrollCardReferenceInfo = new EnrollCardReferenceInfo();

        enrollCardReferenceInfo.setCardEntryMode("APP");
        enrollCardReferenceInfo.setCardReferenceType(enrollCardInfoSDK.getCardReferenceType());
        enrollCardReferenceInfo.setCardType(enrollCardInfoSDK.getCardTitle());
        enrollCardReferenceInfo.setCardBrand(enrollCardInfoSDK.getCardBrand());
        // A non-empty card status is written through setCardBrand and replaces the brand set just
        // above; otherwise the brand stays.
        if (!TextUtils.isEmpty(enrollCardInfoSDK.getCardStatus())) {
            enrollCardReferenceInfo.setCardBrand(enrollCardInfoSDK.getCardStatus());
        } else {
            enrollCardReferenceInfo.setCardBrand(enrollCardInfoSDK.getCardBrand());
        }

        enrollCardReferenceInfo.setExtraEnrollData(enrollCardInfoSDK.getBundle());

        String cardHolderName = enrollCardInfoSDK.getCardHolderName();
        // Brand DS, compared case-insensitively, always sends an empty name; for other brands an
        // empty holder name sends a fixed literal name.
        if ("DS".equalsIgnoreCase(enrollCardInfoSDK.getCardBrand())) {
            enrollCardReferenceInfo.setName("");
        } else if (!TextUtils.isEmpty(cardHolderName)) {
            if (cardHolderName.contains(" ")) {
                enrollCardReferenceInfo.setName(cardHolderName);
            } else {
                String tempName = cardHolderName + " ";
                enrollCardReferenceInfo.setName(tempName);
            }
            enrollCardReferenceInfo.setName(enrollCardInfoSDK.getCardHolderName());//cardholder name
        } else {
            enrollCardReferenceInfo.setName("james bond");
        }

        enrollCardReferenceInfo.setCardPresentationMode("ALL");
        CommonPreferences commonPreferences = CommonPreferences.getInstance();
        final Application application = MediatorHolder.getApplication();
        enrollCardReferenceInfo.setUserId(commonPreferences.getSamsungPayMasterId());
        enrollCardReferenceInfo.setFcmId(commonPreferences.getFcmRegId());
        enrollCardReferenceInfo.setSppId("");
        enrollCardReferenceInfo.setWalletId(commonPreferences.getSamsungPayDeviceMasterId());

        String userEmail = AccessTokenManager.getInstance().getEmail();
        enrollCardReferenceInfo.setUserEmail(userEmail);

        String mobileNumber = CommonNetworkUtil.getMobileNumber(application);
        if (!TextUtils.isEmpty(mobileNumber) && mobileNumber.length() > 4) {
            enrollCardReferenceInfo.setPhoneNumber(mobileNumber.substring(mobileNumber.length()-4));
        }
        return enrollCardReferenceInfo;
    }

    /**
     * Null or an unlisted value gives "". Each other type's string is its constant name without
     * the IDV_TYPE_ prefix, except IDV_TYPE_CODE_ONLINEBANKING, which maps to TEMP_TRANSACTION.
     */
    public static String idvTypeToString(IdvInfoVO.IdvType idvType) {
        if (idvType == null) {
            return "";
        }
        switch (idvType) {
            case IDV_TYPE_CODE_SMS:
                return "CODE_SMS";
            case IDV_TYPE_CODE_EMAIL:
                return "CODE_EMAIL";
            case IDV_TYPE_CODE_INCOMINGCALL:
                return "CODE_INCOMINGCALL";
            case IDV_TYPE_CALL_INCOMINGCALL:
                return "CALL_INCOMINGCALL";
            case IDV_TYPE_CALL_OUTGOINGCALL:
                return "CALL_OUTGOINGCALL";
            case IDV_TYPE_LINK:
                return "LINK";
            case IDV_TYPE_APP:
                return "APP";
            case IDV_TYPE_CODE_ONLINEBANKING:
                return "TEMP_TRANSACTION";
            default:
                return "";
        }
    }
}
