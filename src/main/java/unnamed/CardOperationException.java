package unnamed;

/**
 * A card operation of a watch screen (e.g. removing a card) failed.
 */
public class CardOperationException extends Exception {
    public CardOperationException(String message) {
        super(message);
    }

    public CardOperationException(String message, Throwable cause) {
        super(message, cause);
    }
}
