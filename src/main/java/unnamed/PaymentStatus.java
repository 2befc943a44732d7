package unnamed;

/**
 * Where the card screen's payment stands, from card selection to a running payment.
 */
public enum PaymentStatus {
    PAYMENT_STOPPED,
    SELECT_CARD_IN_PROGRESS,
    AUTHENTICATION_IN_PROGRESS,
    START_PAY_FOR_CARD_IN_PROGRESS,
    PAYMENT_IN_PROGRESS
}
