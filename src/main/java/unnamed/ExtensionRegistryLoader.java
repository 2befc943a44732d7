/*
 * Loads a shaded protobuf ExtensionRegistry class by reflection once, during static
 * initialization, and calls its static methods by name. A missing class, a missing method or a
 * failed call yields null, and getEmptyRegistry then falls back to
 * GeneratedExtensionRegistry.emptyInstance.
 */
package unnamed;

    public final class ExtensionRegistryLoader {
        /**
         * Set once when this class is initialized; it stays null if the registry class is absent.
         */
        public static final Class<?> registryClass = loadRegistryClass();

    public static GeneratedExtensionRegistry getEmptyRegistry() {
        GeneratedExtensionRegistry registry = invokeRegistryMethod("getEmptyRegistry");
        if (registry == null) {
            return GeneratedExtensionRegistry.emptyInstance;
        }
        return registry;
    }

        public static final GeneratedExtensionRegistry invokeRegistryMethod(String methodName) {
            Class<?> cls = registryClass;
            if (cls == null) {
                return null;
            }
            try {
                // Only zero-argument static methods are found. Any lookup, invocation or cast
                // failure is caught and becomes null.
                return (GeneratedExtensionRegistry) cls.getDeclaredMethod(methodName, new Class[0]).invoke(null, new Object[0]);
            } catch (Exception e) {
                return null;
            }
        }

        public static Class<?> loadRegistryClass() {
            try {
                return Class.forName("com.google.crypto.tink.shaded.protobuf.ExtensionRegistry");
            } catch (ClassNotFoundException e) {
                return null;
            }
        }
    }
