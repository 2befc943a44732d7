package com.samsung.android.samsungpay.gear.database.manager;

/**
 * Told when a card row has been deleted, before the card leaves the in-memory lists.
 */
public interface ICardDeletionListener {
    void onCardDeleted(String enrollmentId);
}
