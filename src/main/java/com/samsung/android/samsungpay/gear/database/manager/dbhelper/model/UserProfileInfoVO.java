package com.samsung.android.samsungpay.gear.database.manager.dbhelper.model;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.internal.RowData;

/**
 * The user's contact details and mailing and billing addresses, the one row of the "user_profile"
 * table. A new profile holds empty strings until it is filled from the table or by the user.
 */
public class UserProfileInfoVO extends RowData {

    // Contact
    public String name = "";

    public String phoneNumber = "";

    public String email = "";

    // Mailing address
    public String mailingAddr1 = "";

    public String mailingAddr2 = "";

    public String mailingAddr3 = "";

    public String mailingCity = "";

    public String mailingState = "";

    public String mailingCountry = "";

    public String mailingZipcode = "";

    // Billing address; billingIsSame means it repeats the mailing address
    public boolean billingIsSame;

    public String billingAddr1 = "";

    public String billingAddr2 = "";

    public String billingAddr3 = "";

    public String billingCity = "";

    public String billingState = "";

    public String billingCountry = "";

    public String billingZipcode = "";

    public UserProfileInfoVO() {
    }

    /**
     * The profile inside rowData, or null when it holds another kind of row.
     */
    public static UserProfileInfoVO from(RowData rowData) {
        if (rowData instanceof UserProfileInfoVO) {
            return (UserProfileInfoVO) rowData;
        }
        return null;
    }
}
