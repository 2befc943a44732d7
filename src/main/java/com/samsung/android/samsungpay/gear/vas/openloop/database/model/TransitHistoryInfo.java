/*
 * Plain mutable holder for one transit history entry, with an integer amount and public string
 * fields for the date, time, station, fare, ids and transport type.
 */
package com.samsung.android.samsungpay.gear.vas.openloop.database.model;

public class TransitHistoryInfo {
    public int amount;
    public String date;
    public String time;
    public String station;
    public String fare;
    public String transactionId;
    public String historyForEnrollmentId;
    public String transportType;
}
