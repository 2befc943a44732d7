/*
 * Builds the ContentValues for inserting one user profile row at the user profile content URI.
 * getValues creates the values map from the base class defaults and then calls putAll. putAll
 * routes each profile field through its chained setter into putString or putBoolean, both of which
 * encode through UserProfileInfoVOProxy. The map exists only once getValues has run, so the
 * setters take effect only during or after that call.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper;

import android.content.ContentValues;
import android.net.Uri;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.UserProfileInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.proxy.UserProfileInfoVOProxy;

import unnamed.SPayContentUris;

public class UserProfileInfoInsertHelper extends AbsInsertHelper {
    /**
     * Null until getValues runs, and replaced by a new map on every getValues call, so values put
     * by setters before that call are lost.
     */
    public ContentValues values;

    public UserProfileInfoInsertHelper(UserProfileInfoVO userProfileInfoVO) {
        super(userProfileInfoVO);
    }

    @Override
    public Uri getUri() {
        return SPayContentUris.userProfileInfoUri;
    }

    public UserProfileInfoInsertHelper setBillingIsSame(boolean value) {
        // The billing keys are spelled with a single "l", as in bilingIsSame; the string key
        // decides which column is written, so changing its spelling changes the target column.
        putBoolean("bilingIsSame", value);
        return this;
    }

    public UserProfileInfoInsertHelper setMailingAddr1(String value) {
        putString("mailingAddr1", value);
        return this;
    }

    public UserProfileInfoInsertHelper setEmail(String value) {
        putString("email", value);
        return this;
    }

    public UserProfileInfoInsertHelper setMailingZipcode(String value) {
        putString("mailingZipcode", value);
        return this;
    }

    public UserProfileInfoInsertHelper setMailingState(String value) {
        putString("mailingState", value);
        return this;
    }

    public UserProfileInfoInsertHelper setPhoneNumber(String value) {
        putString("phoneNumber", value);
        return this;
    }

    public UserProfileInfoInsertHelper setName(String value) {
        putString("name", value);
        return this;
    }

    public UserProfileInfoInsertHelper setBillingAddr3(String value) {
        putString("bilingAddr3", value);
        return this;
    }

    public UserProfileInfoInsertHelper setBillingAddr2(String value) {
        putString("bilingAddr2", value);
        return this;
    }

    public UserProfileInfoInsertHelper setMailingAddr3(String value) {
        putString("mailingAddr3", value);
        return this;
    }

    public UserProfileInfoInsertHelper setBillingAddr1(String value) {
        putString("bilingAddr1", value);
        return this;
    }

    public UserProfileInfoInsertHelper setMailingAddr2(String value) {
        putString("mailingAddr2", value);
        return this;
    }

    public UserProfileInfoInsertHelper setBillingZipcode(String value) {
        putString("bilingZipcode", value);
        return this;
    }

    public UserProfileInfoInsertHelper setMailingCity(String value) {
        putString("mailingCity", value);
        return this;
    }

    public UserProfileInfoInsertHelper setBillingCity(String value) {
        putString("bilingCity", value);
        return this;
    }

    public UserProfileInfoInsertHelper setBillingState(String value) {
        putString("bilingState", value);
        return this;
    }

    public UserProfileInfoInsertHelper setBillingCountry(String value) {
        putString("bilingCountry", value);
        return this;
    }

    public UserProfileInfoInsertHelper setMailingCountry(String value) {
        putString("mailingCountry", value);
        return this;
    }

    @Override
    public ContentValues getValues() {
        UserProfileInfoVO vo = UserProfileInfoVO.from(getData());
        if (vo == null) {
            return null;
        }
        // Each call creates a new map from getDefaultValues. putAll must run after this assignment
        // because putString and putBoolean write into this.values.
        this.values = getDefaultValues();
        putAll(vo);
        return this.values;
    }

    /**
     * A null profile adds nothing, leaving only the defaults.
     */
    public final void putAll(UserProfileInfoVO userProfileInfoVO) {
        if (userProfileInfoVO != null) {
            setName(userProfileInfoVO.name);
            setEmail(userProfileInfoVO.email);
            setPhoneNumber(userProfileInfoVO.phoneNumber);
            setMailingAddr1(userProfileInfoVO.mailingAddr1);
            setMailingAddr2(userProfileInfoVO.mailingAddr2);
            setMailingAddr3(userProfileInfoVO.mailingAddr3);
            setMailingCity(userProfileInfoVO.mailingCity);
            setMailingState(userProfileInfoVO.mailingState);
            setMailingCountry(userProfileInfoVO.mailingCountry);
            setMailingZipcode(userProfileInfoVO.mailingZipcode);
            setBillingIsSame(userProfileInfoVO.billingIsSame);
            setBillingAddr1(userProfileInfoVO.billingAddr1);
            setBillingAddr2(userProfileInfoVO.billingAddr2);
            setBillingAddr3(userProfileInfoVO.billingAddr3);
            setBillingCity(userProfileInfoVO.billingCity);
            setBillingState(userProfileInfoVO.billingState);
            setBillingCountry(userProfileInfoVO.billingCountry);
            setBillingZipcode(userProfileInfoVO.billingZipcode);
        }
    }

    public void putString(String key, String value) {
        // Null strings are skipped, so a profile whose email is null produces values with no email
        // key rather than a null entry.
        if (this.values != null && key != null && value != null) {
            UserProfileInfoVOProxy.getInstance().putString(this.values, key, value);
        }
    }

    public void putBoolean(String key, boolean value) {
        // The boolean has no null case and is always written once the map exists; false is stored
        // just as true is.
        if (this.values != null && key != null) {
            UserProfileInfoVOProxy.getInstance().putBoolean(this.values, key, value);
        }
    }
}
