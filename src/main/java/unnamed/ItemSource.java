/*
 * Supplies a list of components of any type through getItems.
 */
package unnamed;

import java.util.List;

public interface ItemSource {
    List<Component<?>> getItems();
}
