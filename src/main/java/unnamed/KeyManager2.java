package unnamed;

import java.security.GeneralSecurityException;

/** Definition of a manager for primitives. */
public interface KeyManager2<P> {

  /**
   * @return the key type this {@code KeyManager} handles.
   */
  String getKeyType();

  /**
   * Generates a new {@code key} for {@code keyFormat}.
   */
  ProtoMessage createKey(ByteString2 keyFormat) throws GeneralSecurityException;

  /**
   * Generates a new {@code KeyData} for {@code keyFormat}.
   */
  KeyData createKeyData(ByteString2 keyFormat) throws GeneralSecurityException;

  /**
   * Creates a new primitive for {@code key}.
   * @return a new primitive for {@code key}
   */
  P getPrimitive(ByteString2 key) throws GeneralSecurityException;
}
