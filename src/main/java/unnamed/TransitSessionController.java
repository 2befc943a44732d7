/*
 * Contract for keyed storage of resources with a mode setting, a reset, and a listener told of
 * updated resources.
 */
package unnamed;

public interface TransitSessionController {

    void setListener(TransitSessionController.Listener listener);

    void setMode(int mode);

    Resource<?> updateItem(Key2 key2, Resource<?> resource);

    void reset();

    Resource<?> getItem(Key2 key2);

    interface Listener {
        void onUpdated(Resource<?> resource);
    }
}
