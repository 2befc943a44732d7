package unnamed;

/**
 * Extras of the receipt screens. The card list and card detail screens start the receipt screen
 * with cardIdKey and transactionIdKey, which it reads as INTENT_EXTRA_CARD_ID and
 * INTENT_EXTRA_TRANSACTION_ID, so each pair is one key.
 */
public final class ReceiptConstants {
    public static final String INTENT_EXTRA_CARD_ID = "receipt_card_id";
    public static final String INTENT_EXTRA_TRANSACTION_ID = "receipt_transaction_id";
    /** True when the receipt is opened from a push notification. */
    public static final String INTENT_EXTRA_PUSH = "receipt_from_push";

    public static final String cardIdKey = INTENT_EXTRA_CARD_ID;
    public static final String transactionIdKey = INTENT_EXTRA_TRANSACTION_ID;
    /** The receipt item (a Parcelable) a push notification carries. */
    public static final String itemBundleKey = "receipt_item_bundle";
    /** True when the user opened the screen by tapping the notification. */
    public static final String actionNotiKey = "receipt_action_noti";

    /** The card's receipt list covers the last 90 days (limitDays of the receipt query). */
    public static final int maxSize = 90;
    /** No limit on the number of receipts (limitCount of the receipt query; the database read
     * itself stops at 50 outside the Solaris card list). */
    public static final int minSize = -1;

    private ReceiptConstants() {
    }
}
