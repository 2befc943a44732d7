/*
 * Checked exception carrying a message and the Exception that caused it.
 */
package unnamed;

public class WrappedException2 extends Exception {
    public WrappedException2(String message, Exception cause) {
        super(message, cause);
    }
}
