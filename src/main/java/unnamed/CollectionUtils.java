package unnamed;

import androidx.core.util.Preconditions;

import java.util.Collection;

/**
 * This class provides utility methods for Collections.
 */
public final class CollectionUtils {

    /**
     * Safe version of {@link Collection#contains(Object)}. In some cases, calling the
     * contains method
     * can throw an exception (e.g., in the case of some immutable collections).
     *
     * @param collection The collection to call {@link Collection#contains(Object)} on.
     * @param object     The object element to perform contains.
     * @return whether the collection contains {@code object}, or {@code false} if the check throws.
     */
    public static boolean safeContains(Collection<?> collection, Object object) {
        Preconditions.checkNotNull(collection);
        try {
            // Some collections throw on null or wrongly typed elements. Both cases report not
            // contained, but a null collection still throws.
            return collection.contains(object);
        } catch (ClassCastException | NullPointerException ex) {
            return false;
        }
    }
}
