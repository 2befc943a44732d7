package unnamed;

import java.util.Set;

/**
 * Source of Dependency items. Being a Set, it holds each item at most once under equals.
 */
public interface ItemProvider {

    /**
     * Returns the provided {@link Dependency} items.
     */
    Set<Dependency> getItems();
}
