/*
 * Collects column values for writing the user profile row to the user profile content URI, with no
 * selection. Callers either chain the setters or use the two-argument constructor. That
 * constructor writes every field of the new profile when there is no parent, and otherwise only
 * the fields that differ from the parent. Each setter goes through putString or putBoolean, which
 * write into the shared values map through the proxy. getValueCount then reports how many columns
 * were queued, so zero means nothing changed.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper;

import android.content.ContentValues;
import android.net.Uri;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.UserProfileInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.proxy.UserProfileInfoVOProxy;

import unnamed.SPayContentUris;
import unnamed.StringUtils2;

/**
 *  PARENT   E1 ====> E1''
 *            A ====> A''
 *            B ====> B''
 *            C ====> C''
 *            D ====> D''
 *          NEW E1'
 */
public class UserProfileInfoUpdateHelper extends AbsUpdateHelper {

    // Contact
    // - Name
    // - Email
    // - Phone
    public UserProfileInfoUpdateHelper setName(String value) {
        // Each setter returns this so calls can be chained. A null value is dropped by putString,
        // so passing null never clears a stored column.
        putString("name", value);
        return this;
    }

    public UserProfileInfoUpdateHelper setEmail(String value) {
        putString("email", value);
        return this;
    }

    public UserProfileInfoUpdateHelper setPhoneNumber(String value) {
        putString("phoneNumber", value);
        return this;
    }

    // Mailing Address
    // - address1, address2, address3
    // - city
    // - state
    // - country
    // - zip code
    public UserProfileInfoUpdateHelper setMailingAddr1(String value) {
        putString("mailingAddr1", value);
        return this;
    }

    public UserProfileInfoUpdateHelper setMailingAddr2(String value) {
        putString("mailingAddr2", value);
        return this;
    }

    public UserProfileInfoUpdateHelper setMailingAddr3(String value) {
        putString("mailingAddr3", value);
        return this;
    }

    public UserProfileInfoUpdateHelper setMailingCity(String value) {
        putString("mailingCity", value);
        return this;
    }

    public UserProfileInfoUpdateHelper setMailingState(String value) {
        putString("mailingState", value);
        return this;
    }

    public UserProfileInfoUpdateHelper setMailingCountry(String value) {
        putString("mailingCountry", value);
        return this;
    }

    public UserProfileInfoUpdateHelper setMailingZipcode(String value) {
        putString("mailingZipcode", value);
        return this;
    }

    // Billing Address
    // - address1, address2, address3
    // - city
    // - state
    // - country
    // - zip code
    public UserProfileInfoUpdateHelper setBillingIsSame(boolean value) {
        // Billing column keys are spelled with the "biling" prefix as written here, and changing
        // that text changes which key is put into the values.
        putBoolean("bilingIsSame", value);
        return this;
    }

    public UserProfileInfoUpdateHelper setBillingAddr1(String value) {
        putString("bilingAddr1", value);
        return this;
    }

    public UserProfileInfoUpdateHelper setBillingAddr2(String value) {
        putString("bilingAddr2", value);
        return this;
    }

    public UserProfileInfoUpdateHelper setBillingAddr3(String value) {
        putString("bilingAddr3", value);
        return this;
    }

    public UserProfileInfoUpdateHelper setBillingCity(String value) {
        putString("bilingCity", value);
        return this;
    }

    public UserProfileInfoUpdateHelper setBillingState(String value) {
        putString("bilingState", value);
        return this;
    }

    public UserProfileInfoUpdateHelper setBillingCountry(String value) {
        putString("bilingCountry", value);
        return this;
    }

    public UserProfileInfoUpdateHelper setBillingZipcode(String value) {
        putString("bilingZipcode", value);
        return this;
    }

    /**
     * The field initializer runs only after super(null) returns, so getValues() yields null until
     * then. putString and putBoolean return early in that case.
     */
    public ContentValues values = new ContentValues();

    /**
     * Starts with an empty values map; columns are added only through the setters.
     */
    public UserProfileInfoUpdateHelper() {
        super(null);
    }

    /**
     * Nothing is queued when newItem is null. With a null parent every field is written; otherwise
     * only the fields that differ are written. Example: parent name "Ann" and new name "Bo", with
     * everything else equal, queue just the name column, and getValueCount() returns 1.
     */
    public UserProfileInfoUpdateHelper(UserProfileInfoVO parent, UserProfileInfoVO newItem) {
        // Runs the no-argument constructor first, so values exists before any setter below is
        // called.
        this();
        if (newItem == null) {
            return;
        }

        if (parent == null) {
            applyAllFields(newItem);
        } else {
            applyContactChanges(parent, newItem);
            applyMailingChanges(parent, newItem);
            applyBillingChanges(parent, newItem);
        }
    }


    //--------------------------------------------------------------------------------
    // Internal methods
    //--------------------------------------------------------------------------------
    public final void applyAllFields(UserProfileInfoVO newItem) {
        // All eighteen fields are pushed. Null strings are then dropped by putString, but
        // billingIsSame is always written because a boolean is never null, so a full write queues
        // at least one column.
        if (newItem == null) {
            return;
        }
        this.setName(newItem.name);
        this.setEmail(newItem.email);
        this.setPhoneNumber(newItem.phoneNumber);
        this.setMailingAddr1(newItem.mailingAddr1);
        this.setMailingAddr2(newItem.mailingAddr2);
        this.setMailingAddr3(newItem.mailingAddr3);
        this.setMailingCity(newItem.mailingCity);
        this.setMailingState(newItem.mailingState);
        this.setMailingCountry(newItem.mailingCountry);
        this.setMailingZipcode(newItem.mailingZipcode);
        this.setBillingIsSame(newItem.billingIsSame);
        this.setBillingAddr1(newItem.billingAddr1);
        this.setBillingAddr2(newItem.billingAddr2);
        this.setBillingAddr3(newItem.billingAddr3);
        this.setBillingCity(newItem.billingCity);
        this.setBillingState(newItem.billingState);
        this.setBillingCountry(newItem.billingCountry);
        this.setBillingZipcode(newItem.billingZipcode);
    }

    public final void applyContactChanges(UserProfileInfoVO parent, UserProfileInfoVO newItem) {
        // Both parent and newItem are dereferenced without checks, so direct callers must pass
        // non-null objects; the constructor calls this only after ruling both out. A field that
        // changed to null counts as a change but is then dropped by putString.
        if (!StringUtils2.equalString(parent.name, newItem.name)) {
            this.setName(newItem.name);
        }

        if (!StringUtils2.equalString(parent.email, newItem.email)) {
            this.setEmail(newItem.email);
        }

        if (!StringUtils2.equalString(parent.phoneNumber, newItem.phoneNumber)) {
            this.setPhoneNumber(newItem.phoneNumber);
        }
    }

    public final void applyMailingChanges(UserProfileInfoVO parent, UserProfileInfoVO newItem) {
        // Each mailing field is compared and queued on its own, so a change to only the city
        // writes just mailingCity.
        if (!StringUtils2.equalString(parent.mailingAddr1, newItem.mailingAddr1)) {
            this.setMailingAddr1(newItem.mailingAddr1);
        }

        if (!StringUtils2.equalString(parent.mailingAddr2, newItem.mailingAddr2)) {
            this.setMailingAddr2(newItem.mailingAddr2);
        }

        if (!StringUtils2.equalString(parent.mailingAddr3, newItem.mailingAddr3)) {
            this.setMailingAddr3(newItem.mailingAddr3);
        }

        if (!StringUtils2.equalString(parent.mailingCity, newItem.mailingCity)) {
            this.setMailingCity(newItem.mailingCity);
        }

        if (!StringUtils2.equalString(parent.mailingState, newItem.mailingState)) {
            this.setMailingState(newItem.mailingState);
        }

        if (!StringUtils2.equalString(parent.mailingCountry, newItem.mailingCountry)) {
            this.setMailingCountry(newItem.mailingCountry);
        }

        if (!StringUtils2.equalString(parent.mailingZipcode, newItem.mailingZipcode)) {
            this.setMailingZipcode(newItem.mailingZipcode);
        }
    }

    public final void applyBillingChanges(UserProfileInfoVO parent, UserProfileInfoVO newItem) {
        // billingIsSame is a primitive, so it is compared with != rather than through
        // StringUtils2.
        if (parent.billingIsSame != newItem.billingIsSame) {
            this.setBillingIsSame(newItem.billingIsSame);
        }

        if (!StringUtils2.equalString(parent.billingAddr1, newItem.billingAddr1)) {
            this.setBillingAddr1(newItem.billingAddr1);
        }

        if (!StringUtils2.equalString(parent.billingAddr2, newItem.billingAddr2)) {
            this.setBillingAddr2(newItem.billingAddr2);
        }

        if (!StringUtils2.equalString(parent.billingAddr3, newItem.billingAddr3)) {
            this.setBillingAddr3(newItem.billingAddr3);
        }

        if (!StringUtils2.equalString(parent.billingCity, newItem.billingCity)) {
            this.setBillingCity(newItem.billingCity);
        }

        if (!StringUtils2.equalString(parent.billingState, newItem.billingState)) {
            this.setBillingState(newItem.billingState);
        }

        if (!StringUtils2.equalString(parent.billingCountry, newItem.billingCountry)) {
            this.setBillingCountry(newItem.billingCountry);
        }

        if (!StringUtils2.equalString(parent.billingZipcode, newItem.billingZipcode)) {
            this.setBillingZipcode(newItem.billingZipcode);
        }
    }

    public void putString(String columnName, String value) {
        ContentValues values = this.getValues();
        if (values == null) {
            return;
        }

        // A null column name or null value writes nothing, so a null field in the new profile adds
        // no key for that column.
        if (columnName == null || value == null) {
            return;
        }

        UserProfileInfoVOProxy.getInstance().putString(values, columnName, value);
    }

    public void putBoolean(String columnName, boolean value) {
        ContentValues values = this.getValues();
        if (values == null) {
            return;
        }

        // Unlike putString there is no value check here, since a boolean cannot be null.
        if (columnName == null) {
            return;
        }

        UserProfileInfoVOProxy.getInstance().putBoolean(values, columnName, value);
    }

    //--------------------------------------------------------------------------------
    // Override (AbsUpdateHelper) methods
    //--------------------------------------------------------------------------------
    @Override
    public Uri getUri() {
        return SPayContentUris.userProfileInfoUri;
    }

    @Override
    public ContentValues getValues() {
        return this.values;
    }

    @Override
    public String getSelection() {
        // Both the selection and its arguments are null, so no WHERE clause or arguments are
        // supplied, and which row is written is left to the URI.
        return null;
    }

    @Override
    public String[] getSelectionArgs() {
        return null;
    }

    /**
     * Counts the keys queued so far. A helper built from a parent and an identical new profile
     * returns 0.
     */
    public int getValueCount() {
        return this.values.size();
    }
}
