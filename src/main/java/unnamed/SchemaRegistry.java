package unnamed;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Caches schemas per message class; missing ones are created with the schema factory.
 */
public final class SchemaRegistry {

    public static final SchemaRegistry INSTANCE = new SchemaRegistry();
    public final ConcurrentMap<Class<?>, uh3<?>> schemaCache = new ConcurrentHashMap<>();
    public final vh3 schemaFactory = new DefaultSchemaFactory();

    public static SchemaRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the cached schema for the class, creating and caching one if missing.
     *
     * @param messageType the message class
     */
    public <T> uh3<T> getSchema(Class<T> messageType) {
        Checks.checkNotNull(messageType, "messageType");
        uh3<T> schema = (uh3<T>) schemaCache.get(messageType);

        if (schema == null) {
            schema = schemaFactory.a(messageType);
            uh3<?> existingSchema = putSchemaIfAbsent(messageType, schema);
            if (existingSchema != null) {
                schema = (uh3<T>) existingSchema;
            }
        }

        return schema;
    }

    public <T> uh3<T> getSchemaForObject(T object) {
        return getSchema((Class<T>) object.getClass());
    }

    public uh3<?> putSchemaIfAbsent(Class<?> messageType, uh3<?> schema) {
        Checks.checkNotNull(messageType, "messageType");
        Checks.checkNotNull(schema, "schema");
        return schemaCache.putIfAbsent(messageType, schema);
    }
}
