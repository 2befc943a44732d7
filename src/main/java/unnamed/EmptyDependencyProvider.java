/*
 * ItemProvider that always returns an empty, never-null Dependency set, so callers can iterate it
 * without null checks.
 */
package unnamed;

import java.util.Collections;
import java.util.Set;

public final class EmptyDependencyProvider implements ItemProvider {
    @Override
    public Set<Dependency> getItems() {
        // Short-circuit with an immutable collection.
        return Collections.<Dependency>emptySet();
    }
}
