/*
 * Storage contract for inbox messages: saving, removing by key, clearing everything.
 */
package unnamed;

public interface DataStore {
    void save(InboxMessage inboxMessage);

    void removeKey(String key);

    void deleteAll();
}
