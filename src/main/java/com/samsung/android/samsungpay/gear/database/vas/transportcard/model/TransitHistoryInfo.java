/*
 * Holds one transit history row, with rowId mapped to the table's _id column.
 */
package com.samsung.android.samsungpay.gear.database.vas.transportcard.model;

public class TransitHistoryInfo {
    public int rowId;
    public String enrollmentId;
    public String type;
    public String description;
    public String date;
    public String time;
}
