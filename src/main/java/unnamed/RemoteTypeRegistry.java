/*
 * Builds a lookup from each remote type class to its client factory from a set of entries. The
 * constructor copies every entry into clientsByRemoteType. If two entries share a class, the one
 * iterated last wins, so the result then depends on the set's iteration order.
 */
package unnamed;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.annotation.KeepForSdk;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RemoteTypeRegistry {
  public final Map<Class<? extends RemoteType>, ValueProvider<Object>> clientsByRemoteType =
          new HashMap<>();

  @KeepForSdk
  public static class RegistryEntry {
    public final Class<? extends RemoteType> remoteClass;
    public final ValueProvider<Object> clientFactory;

    @KeepForSdk
    public <RemoteT extends RemoteType> RegistryEntry(
            @RecentlyNonNull Class<RemoteT> remoteClass,
            @RecentlyNonNull ValueProvider<Object> clientFactory) {
      this.remoteClass = remoteClass;
      this.clientFactory = clientFactory;
    }

    public final Class<? extends RemoteType> getRemoteClass() {
      return remoteClass;
    }

    public final ValueProvider<Object> getClientFactory() {
      return clientFactory;
    }
  }

  @KeepForSdk
  public RemoteTypeRegistry(@RecentlyNonNull Set<RegistryEntry> registry) {
    for (RegistryEntry entry : registry) {
      clientsByRemoteType.put(entry.getRemoteClass(), entry.getClientFactory());
    }
  }
}
