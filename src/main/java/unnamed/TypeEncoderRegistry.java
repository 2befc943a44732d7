/*
 * Keeps resource encoders in registration order and finds one for a data class. find returns the
 * first entry whose registered type is the class or a supertype of it, so an earlier, broader
 * registration wins, and null means no match. Both methods lock the instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class TypeEncoderRegistry {
  public final List<EncoderEntry<?>> entries = new ArrayList<>();

  public synchronized <Z> void register(Class<Z> dataClass, ResourceEncoder<Z> encoder) {
    entries.add(new EncoderEntry<>(dataClass, encoder));
  }

  public synchronized <Z> ResourceEncoder<Z> find(Class<Z> dataClass) {
    for (EncoderEntry<?> entry : entries) {
      if (entry.handles(dataClass)) {
        return (ResourceEncoder<Z>) entry.encoder;
      }
    }
    return null;
  }

  public static final class EncoderEntry<T> {
    public final Class<T> type;
    public final ResourceEncoder<T> encoder;

    public EncoderEntry(Class<T> type, ResourceEncoder<T> factory) {
      this.type = type;
      this.encoder = factory;
    }

    public boolean handles(Class<?> dataClass) {
      return type.isAssignableFrom(dataClass);
    }
  }
}
