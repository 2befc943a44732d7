package unnamed;

/**
 * Status of a payment card on the watch (service/define/CardInfo keeps the current, previous and
 * initial one).
 */
public enum CardStatus {
    UNINITIALIZED,
    ACTIVE,
    PENDING,
    UNVERIFIED,
    EXPIRED,
    SUSPENDED,
    TERMS_UPDATED,
    PAYMENT_UNAVAILABLE,
    TEMP_UNAVAILABLE
}
