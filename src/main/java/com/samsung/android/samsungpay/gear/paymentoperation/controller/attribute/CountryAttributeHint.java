package com.samsung.android.samsungpay.gear.paymentoperation.controller.attribute;

import android.content.Context;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

/**
 * Builds the address field hints for the given country code
 */
public class CountryAttributeHint {
    private final Context appContext;

    public CountryAttributeHint() {
        this.appContext = MediatorHolder.getApplication().getApplicationContext();
    }

    /**
     * cscCode must be non-null, since a switch on a null String throws NullPointerException;
     * matching is exact and case-sensitive, so "ca" gets the defaults.
     */
    public HintAttribute getHintAttributes(final String cscCode) {
        HintAttribute hintAttribute = new HintAttribute();
        hintAttribute.setAddress2(getString(R.string.reg_myinfo_address_2));
        // Required fields are built as label, a space, then the required label.
        hintAttribute.setAddress1(getString(R.string.reg_myinfo_address_1) + " " + getString(R.string.reg_myinfo_required));
        hintAttribute.setCity(getString(R.string.reg_myinfo_city) + " " + getString(R.string.reg_myinfo_required));
        hintAttribute.setState(getString(R.string.reg_myinfo_state) + " " + getString(R.string.reg_myinfo_required));
        hintAttribute.setPostalCode(getString(R.string.reg_edit_postcode_hint) + " " + getString(R.string.reg_myinfo_required));
        switch (cscCode) {
            case "CA":
                hintAttribute.setState(getString(R.string.reg_myinfo_province) + " " + getString(R.string.reg_myinfo_required));
                hintAttribute.setPostalCode(getString(R.string.reg_myInfo_postal_code) + " " + getString(R.string.reg_myinfo_required));
                break;
            case "IN":
                hintAttribute.setState(getString(R.string.reg_myinfo_state_in) + " " + getString(R.string.reg_myinfo_required));
                hintAttribute.setPostalCode(getString(R.string.reg_myinfo_zipcode_in) + " " + getString(R.string.reg_myinfo_required));
                break;
            // Spain only relabels the state field; the postal code keeps the default label.
            case "ES":
                hintAttribute.setState(getString(R.string.reg_myinfo_county) + " " + getString(R.string.reg_myinfo_required));
                break;
            case "TW":
                hintAttribute.setCity(getString(R.string.reg_myinfo_city_tw) + " " + getString(R.string.reg_myinfo_required));
                hintAttribute.setState(getString(R.string.reg_myinfo_state_tw) + " " + getString(R.string.reg_myinfo_required));
                hintAttribute.setAddress1(getString(R.string.reg_myinfo_address_1_tw) + " " + getString(R.string.reg_myinfo_required));
                break;
            case "HK":
                hintAttribute.setAddress2(getString(R.string.reg_myinfo_address_2) + " " + getString(R.string.reg_myinfo_required));
                hintAttribute.setAddress1(getString(R.string.reg_myinfo_address_1) + " " + getString(R.string.reg_myinfo_required));
                hintAttribute.setCity(getString(R.string.reg_myinfo_address_3) + " " + getString(R.string.reg_myinfo_optional));
                hintAttribute.setState(getString(R.string.reg_myinfo_district_area) + " " + getString(R.string.reg_myinfo_required));
                break;
            // France and both United Kingdom codes use the county label for the state field
            // without the required suffix.
            case "FR":
            case "UK":
            case "GB":
                hintAttribute.setState(getString(R.string.reg_myinfo_county));
                break;
            case "AU":
                hintAttribute.setCity(getString(R.string.reg_myinfo_city_au) + " " + getString(R.string.reg_myinfo_required));
                break;
            // For this code neither the state nor the postal code label carries the required
            // suffix.
            case "AE":
                hintAttribute.setState(getString(R.string.reg_myinfo_emirate));
                hintAttribute.setPostalCode(getString(R.string.reg_myinfo_pobox));
                break;
        }
        return hintAttribute;
    }

    private String getString(final int labelId) {
        // getText returns a CharSequence that may carry styling; toString keeps only the plain
        // text.
        return appContext.getResources().getText(labelId).toString();
    }

    /**
     * Plain holder whose fields stay null until set; getHintAttributes sets all five before
     * returning it.
     */
    public static final class HintAttribute {
        private String address2;
        private String address1;
        private String city;
        private String postalCode;
        private String state;

        public String getAddress2() {
            return address2;
        }

        public String getAddress1() {
            return address1;
        }

        public String getCity() {
            return city;
        }

        public String getPostalCode() {
            return postalCode;
        }

        public String getState() {
            return state;
        }

        public void setAddress2(String address2) {
            this.address2 = address2;
        }

        public void setAddress1(String address1) {
            this.address1 = address1;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setPostalCode(String postalCode) {
            this.postalCode = postalCode;
        }

        public void setState(String state) {
            this.state = state;
        }
    }
}
