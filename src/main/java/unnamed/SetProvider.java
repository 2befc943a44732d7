/*
 * Holds a set and, on each get call, returns the result of DependencyContainer.unwrapProviders
 * applied to that set.
 */
package unnamed;

import java.util.Set;

public final class SetProvider implements ValueProvider {
    public final Set elements;

    public SetProvider(Set elements) {
        this.elements = elements;
    }

    public static ValueProvider create(Set set) {
        return new SetProvider(set);
    }

    @Override
    public Object get() {
        return DependencyContainer.unwrapProviders(elements);
    }
}
