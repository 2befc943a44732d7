/*
 * Declares registering, int-keyed lookup, removal and clearing of service instances.
 */
package unnamed;

public interface ServiceRegistry {
    <T> void register(T instance);

    <T> T find(int key, Class<T> clazz);

    void remove(int key);

    <T> T get(int key, Class<T> clazz);

    void clear();
}
