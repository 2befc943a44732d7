/*
 * Holds extension descriptors keyed by the identity of a containing message object together with a
 * field number. A lazily built, process-wide default instance is chosen on first use from the
 * useGeneratedRegistry flag. The shared emptyInstance has an immutable empty map, so its lookups
 * always return null. The no-arg constructor gives a registry backed by a HashMap.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class GeneratedExtensionRegistry {
    public static final GeneratedExtensionRegistry emptyInstance = new GeneratedExtensionRegistry(true);
    public static volatile GeneratedExtensionRegistry defaultInstance;
    public final Map<ExtensionKey, ProtoGeneratedMessage.ExtensionDescriptor<?, ?>> extensionsByKey;
    /**
     * Read only while the default instance is first being built, so changing it after the first
     * getInstance call has no effect.
     */
    public static boolean useGeneratedRegistry = true;

    public static final class ExtensionKey {
        public final Object containingObject;
        public final int fieldNumber;

        public ExtensionKey(Object containingObject, int fieldNumber) {
            this.containingObject = containingObject;
            this.fieldNumber = fieldNumber;
        }

        @Override
        public int hashCode() {
            // Hashing uses object identity and equals uses ==, so two distinct but equal
            // containing objects are different keys. For example, an identity hash of 2 with field
            // 5 gives 2*65535+5 = 131075, and overflow simply wraps.
            return System.identityHashCode(this.containingObject) * 65535 + this.fieldNumber;
        }

        @Override
        public boolean equals(Object object) {
            if (!(object instanceof ExtensionKey)) {
                return false;
            }
            ExtensionKey other = (ExtensionKey) object;
            if (this.containingObject == other.containingObject && this.fieldNumber == other.fieldNumber) {
                return true;
            }
            return false;
        }
    }

    public static GeneratedExtensionRegistry getInstance() {
        if (defaultInstance == null) {
            synchronized (GeneratedExtensionRegistry.class) {
                if (defaultInstance == null) {
                    // The second null check inside the lock, together with the volatile field,
                    // stops two threads from both building and publishing a default instance.
                    defaultInstance = useGeneratedRegistry ? ExtensionRegistryLoader.getEmptyRegistry() : emptyInstance;
                }
            }
        }
        return defaultInstance;
    }

    public <ContainingType extends ProtoMessage> ProtoGeneratedMessage.ExtensionDescriptor<ContainingType, ?> findLiteExtensionByNumber(ContainingType containingType, int fieldNumber) {
        // Returns null when no descriptor was stored for this exact object and number.
        return (ProtoGeneratedMessage.ExtensionDescriptor<ContainingType, ?>) this.extensionsByKey.get(new ExtensionKey(containingType, fieldNumber));
    }

    public GeneratedExtensionRegistry() {
        this.extensionsByKey = new HashMap();
    }

    /**
     * The flag's value is ignored. Any instance built this way has an immutable empty map, so
     * nothing can be stored in it.
     */
    public GeneratedExtensionRegistry(boolean empty) {
        this.extensionsByKey = Collections.emptyMap();
    }
}
