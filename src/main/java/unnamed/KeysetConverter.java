/*
 * Builds a KeysetInfo summary from a primitive set. It copies the annotations, then adds one entry
 * for every entry in every key-ID group, carrying the status, key ID, shortened type URL and
 * output prefix type name. It sets the primary key ID only when a primary exists. A build failure
 * is rethrown unchecked. A no-op logger is also kept for callers that need one.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.util.Iterator;
import java.util.List;

public final class KeysetConverter {

  // Logger that discards everything it is given.
  public static final KeysetMonitor.Logger noopMonitor = new NoopMonitor();

  /** @return the keyset info describing every entry of the given primitive set. */
  public static <P> KeysetInfo convertKeyset(PrimitiveInput<P> keyset) {
    KeysetInfo.Builder builder = KeysetInfo.newBuilder();
    builder.setAnnotations(keyset.getAnnotations());
    for (List<PrimitiveInput.Entry<P>> entriesForOneKeyId : keyset.getAll()) {
      for (PrimitiveInput.Entry<P> entry : entriesForOneKeyId) {
        builder.addEntry(
            toKeyStatus(entry.getStatus()),
            entry.getKeyId(),
            stripTypePrefix(entry.getKeyTypeUrl()),
            entry.getOutputPrefixType().name());
      }
    }

    // With no primary, the builder is left without a primary key ID.
    if (keyset.getPrimary() != null) {
      builder.setPrimaryKeyId(keyset.getPrimary().getKeyId());
    }

    try {
      return builder.build();
    } catch (GeneralSecurityException e) {
      throw new IllegalStateException(e);
    }
  }

  // Drops the common type URL prefix, if present.
  public static String stripTypePrefix(String typeUrl) {
    // For example, "type.googleapis.com/google.crypto.tink.AesGcmKey" becomes "tink.AesGcmKey".
    // Any other URL is returned unchanged.
    if (!typeUrl.startsWith("type.googleapis.com/google.crypto.")) {
      return typeUrl;
    }
    return typeUrl.substring("type.googleapis.com/google.crypto.".length());
  }

  /**
   * Maps each of the three shown statuses to the constant of the same name. Any other constant
   * throws IllegalStateException, and a null status throws NullPointerException from the switch.
   */
  public static ConnectionState toKeyStatus(KeyStatusType status) {
    switch (status) {
      case ENABLED:
        return ConnectionState.ENABLED;
      case DISABLED:
        return ConnectionState.DISABLED;
      case DESTROYED:
        return ConnectionState.DESTROYED;
    }
    throw new IllegalStateException("Unknown key status");
  }

  /** Logger that does nothing. */
  public static class NoopMonitor implements KeysetMonitor.Logger {
    @Override
    public void logFailure() {}

    @Override
    public void log(int keyId, long numBytesAsInput) {}
  }
}
