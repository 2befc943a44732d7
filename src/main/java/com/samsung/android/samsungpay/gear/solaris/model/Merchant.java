/*
 * Holds where a card payment was made, as public fields that transaction and purchase data point
 * to and read from.
 */
package com.samsung.android.samsungpay.gear.solaris.model;

import androidx.annotation.Keep;

/**
 * Where a card payment was made.
 */
@Keep
public class Merchant {
    public String id;
    public String name;
    public String categoryCode;
    public String countryCode;
    public String town;
    public String zip;

    /**
     * Stores each argument as given, nulls included; nothing is checked or trimmed.
     */
    public Merchant(String id, String name, String categoryCode, String countryCode, String town, String zip) {
        this.id = id;
        this.name = name;
        this.categoryCode = categoryCode;
        this.countryCode = countryCode;
        this.town = town;
        this.zip = zip;
    }
}
