package unnamed;

import java.util.Set;

public abstract class AbstractServiceLocator implements ServiceLocator {

  // Returns null when no provider is bound to the type.
  @Override
  public <T> T get(final Class<T> type) {
    final ValueProvider<T> provider = getProvider(type);
    return provider == null ? null : provider.get();
  }

  @Override
  public <T> Set<T> getSet(final Class<T> type) {
    // Unlike get, there is no null check, so getSetProvider must return a provider for every type.
    return getSetProvider(type).get();
  }

}
