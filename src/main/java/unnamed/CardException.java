package unnamed;

/**
 * A card operation of the watch's card store failed (e.g. deleting a card that is not there).
 */
public class CardException extends Exception {
    public CardException(String message) {
        super(message);
    }

    public CardException(String message, Throwable cause) {
        super(message, cause);
    }
}
