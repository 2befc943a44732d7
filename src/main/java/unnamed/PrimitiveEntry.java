/*
 * Ties a KeySerialization class to a DataSource and to a way of parsing such keys into a
 * BaseViewModel. create builds an instance from a KeyParser instead of requiring a subclass.
 */
package unnamed;

import java.security.GeneralSecurityException;

public abstract class PrimitiveEntry<SerializationT extends KeySerialization> {
  public final DataSource keyManager;
  public final Class<SerializationT> serializationClass;

  public interface KeyParser<SerializationT extends KeySerialization> {
    BaseViewModel parse(SerializationT key, mi3 access) throws GeneralSecurityException;
  }

  public PrimitiveEntry(final DataSource keyManager, Class<SerializationT> serializationClass) {
    this.keyManager = keyManager;
    this.serializationClass = serializationClass;
  }

  /**
   * The anonymous subclass only forwards parseKey to the given parser. keyManager and
   * serializationClass are set through the normal constructor.
   */
  public static <SerializationT extends KeySerialization> PrimitiveEntry<SerializationT> create(
      final KeyParser<SerializationT> parser,
      final DataSource keyManager,
      final Class<SerializationT> serializationClass) {
    return new PrimitiveEntry<SerializationT>(keyManager, serializationClass) {
      @Override
      public BaseViewModel parseKey(SerializationT key, mi3 access)
          throws GeneralSecurityException {
        return parser.parse(key, access);
      }
    };
  }

  /**
   * Each concrete entry decides how a key turns into a BaseViewModel and may reject it with
   * GeneralSecurityException.
   */
  public abstract BaseViewModel parseKey(SerializationT key, mi3 access)
      throws GeneralSecurityException;

  public final DataSource getKeyManager() {
    return keyManager;
  }

  public final Class<SerializationT> getSerializationClass() {
    return serializationClass;
  }
}
