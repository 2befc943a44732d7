/*
 * Registry of decoders grouped under string keys, where the keys list sets the order in which
 * groups are searched. register appends to a key's list and creates the key on first use.
 * getListeners and getResultTypes walk the keys in order, and each key's registrations in
 * insertion order, keeping those that match. reorderKeys moves the named keys to the front. Every
 * method locks the registry, so a lookup never sees a half-updated key list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TypedListenerRegistry {
    public final List<String> keys = new ArrayList();
    public final Map<String, List<Registration<?, ?>>> registrations = new HashMap();

    public static class Registration<T, R> {
        public final Class<T> dataType;
        public final Class<R> resultType;
        public final ResourceDecoder<T, R> listener;

        public Registration(Class<T> dataType, Class<R> resultType, ResourceDecoder<T, R> listener) {
            this.dataType = dataType;
            this.resultType = resultType;
            this.listener = listener;
        }

        public boolean matches(Class<?> dataClass, Class<?> resultClass) {
            // The data side matches when the registered type is a supertype of the request; the
            // result side matches when the registered result is a subtype. Example: Object to
            // String matches a request for InputStream to CharSequence.
            return this.dataType.isAssignableFrom(dataClass) && resultClass.isAssignableFrom(this.resultType);
        }
    }

    public synchronized <T, R> void register(String key, ResourceDecoder<T, R> listener, Class<T> dataType, Class<R> resultType) {
        registrationsFor(key).add(new Registration(dataType, resultType, listener));
    }

    public final synchronized List<Registration<?, ?>> registrationsFor(String key) {
        List<Registration<?, ?>> list;
        // Keys keep their insertion order, so a new key ranks last until reorderKeys runs.
        if (!this.keys.contains(key)) {
            this.keys.add(key);
        }
        list = (List) this.registrations.get(key);
        if (list == null) {
            list = new ArrayList();
            this.registrations.put(key, list);
        }
        return list;
    }

    public synchronized <T, R> List<ResourceDecoder<T, R>> getListeners(Class<T> dataType, Class<R> resultType) {
        List<ResourceDecoder<T, R>> result;
        result = new ArrayList();
        for (String key : this.keys) {
            List<Registration<?, ?>> registrations = (List) this.registrations.get(key);
            if (registrations != null) {
                for (Registration registration : registrations) {
                    if (registration.matches(dataType, resultType)) {
                        result.add(registration.listener);
                    }
                }
            }
        }
        return result;
    }

    public synchronized <T, R> List<Class<R>> getResultTypes(Class<T> dataType, Class<R> resultType) {
        List<Class<R>> result;
        result = new ArrayList();
        for (String key : this.keys) {
            List<Registration<?, ?>> registrations = (List) this.registrations.get(key);
            if (registrations != null) {
                for (Registration registration : registrations) {
                    if (registration.matches(dataType, resultType)) {
                        // A result type reached from several registrations is listed once, at its
                        // first position.
                        if (!result.contains(registration.resultType)) {
                            result.add(registration.resultType);
                        }
                    }
                }
            }
        }
        return result;
    }

    public synchronized void reorderKeys(List<String> newKeyOrdering) {
        List<String> previousKeys = new ArrayList(this.keys);
        this.keys.clear();
        // Keys given here come first even if they were never registered; such keys have no map
        // entry and are skipped by the lookups' null check.
        for (String newKey : newKeyOrdering) {
            this.keys.add(newKey);
        }
        for (String previousKey : previousKeys) {
            if (!newKeyOrdering.contains(previousKey)) {
                this.keys.add(previousKey);
            }
        }
    }
}
