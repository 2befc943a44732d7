/*
 * Clears a JVM system property, ignoring any Throwable, and always returns an empty string.
 */
package unnamed;

public final class SystemPropertyUtil {

    public static String clearSystemProperty(String name) {
        try {
            System.clearProperty(name);
        } catch (Throwable e) {
            // failures while clearing are ignored
        }
        return "";
    }
}
