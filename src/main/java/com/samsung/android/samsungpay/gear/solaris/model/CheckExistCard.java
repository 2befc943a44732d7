package com.samsung.android.samsungpay.gear.solaris.model;

import androidx.annotation.Keep;

/**
 * What the bank already holds for the user: person, identification, account and card.
 */
@Keep
public class CheckExistCard {
    public Person person;
    public Identification identification;
    public AccountInformation.Account account;
    public Card card;

    @Keep
    public static class Card {
        public String id;
        // e.g. "INACTIVE", "ACTIVE"
        public String status;
    }
}
