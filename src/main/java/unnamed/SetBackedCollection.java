/*
 * Collection that can also expose its elements as a Set through asSet.
 */
package unnamed;

import java.util.Collection;
import java.util.Set;

public interface SetBackedCollection<E> extends Collection<E> {
    Set<E> asSet();
}
