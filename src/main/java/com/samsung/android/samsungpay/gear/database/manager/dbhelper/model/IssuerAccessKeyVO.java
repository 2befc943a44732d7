/*
 * Holds an issuer id with its access key, which starts empty; toIssuerAccessKey returns a row as
 * this type, or null.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper.model;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.internal.RowData;

public class IssuerAccessKeyVO extends RowData {

    final public String issuerId;

    public String accessKey;

    public IssuerAccessKeyVO(String issuerId) {
        // The id is stored as given and may be null.
        this.issuerId = issuerId;
        this.accessKey = "";
    }

    public static IssuerAccessKeyVO toIssuerAccessKey(RowData rowData) {
        IssuerAccessKeyVO result;
        // Both a null row and a row of another type yield null.
        if (rowData == null) {
            result = null;
        } else if (rowData instanceof IssuerAccessKeyVO) {
            result = (IssuerAccessKeyVO)rowData;
        } else {
            result = null;
        }
        return result;
    }
}
