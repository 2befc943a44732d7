/*
 * Holds a list of Booking records for the account, each with its id, Amount, description,
 * recipient name and IBAN, booking and value dates and type.
 */
package com.samsung.android.samsungpay.gear.solaris.model;

import androidx.annotation.Keep;

import java.util.List;

/**
 * The booked (or pending) transactions of the account.
 */
@Keep
public class Bookings {
    public List<Booking> bookings;

    @Keep
    public static class Booking {
        public String id;
        public Amount amount;
        public String description;
        public String recipientName;
        public String recipientIban;
        public String bookingDate;
        public String valutaDate;
        public String bookingType;
    }
}
