package unnamed;

/**
 * Start and stop of a payment on the card screen (pay mode of the selected card).
 */
public interface PaymentStopListener {
    void onStartPaymentForCard();

    void onStopPayment();
}
