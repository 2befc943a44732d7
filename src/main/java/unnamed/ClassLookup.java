/*
 * Finds the message info provider for a class, with a separate check for whether a class is
 * supported.
 */
package unnamed;

public interface ClassLookup {
    MessageInfoProvider findEntry(Class<?> cls);

    boolean supports(Class<?> cls);
}
