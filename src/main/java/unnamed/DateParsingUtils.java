package unnamed;

/**
 * Thrown by a single-row DAO query whose result set is empty; the message carries the SQL text.
 */
public class DateParsingUtils extends RuntimeException {

    public DateParsingUtils(String message) {
        super(message);
    }
}
