/*
 * Holds two static ValueCodec instances: a full one created by reflection when its class can be
 * loaded, and a lite one built directly.
 */
package unnamed;

/**
 * Registry of protobuf schemas.
 */
public final class ProtobufSchemaRegistry {

    public static final ValueCodec fullSchema = loadFullSchema();
    public static final ValueCodec liteSchema = new LiteProtobufSchema();

    public static ValueCodec loadFullSchema() {
        try {
            Class<?> clazz = Class.forName("com.google.crypto.tink.shaded.protobuf.MapFieldSchemaFull");
            return (ValueCodec) clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    public static ValueCodec getFullSchema() {
        return fullSchema;
    }

    public static ValueCodec getLiteSchema() {
        return liteSchema;
    }
}
