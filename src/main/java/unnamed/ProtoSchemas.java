/*
 * Holds two protobuf extension schemas: the lite one built directly and the full one loaded by
 * reflection once at class initialisation. getFullSchema throws IllegalStateException when that
 * load failed, so only callers of the full schema are affected.
 */
package unnamed;

public final class ProtoSchemas {
    public static final ExtensionSchema<?> FULL_SCHEMA = loadFullSchema();
    public static final ExtensionSchema<?> LITE_SCHEMA = new ExtensionSchemaLite();

    public static ExtensionSchema<?> getFullSchema() {
        ExtensionSchema<?> extensionSchema = FULL_SCHEMA;
        if (extensionSchema != null) {
            return extensionSchema;
        }
        throw new IllegalStateException("Protobuf runtime is not correctly loaded.");
    }

    public static ExtensionSchema<?> getLiteSchema() {
        return LITE_SCHEMA;
    }

    // Returns null when the full protobuf runtime is not on the classpath
    public static ExtensionSchema<?> loadFullSchema() {
        try {
            return (ExtensionSchema) Class.forName("com.google.crypto.tink.shaded.protobuf.ExtensionSchemaFull").getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
        } catch (Exception unused) {
            return null;
        }
    }
}
