/*
 * Resolver that builds a new ProviderImpl on every call from the MlKitContext the locator returns.
 */
package unnamed;

import com.google.mlkit.common.sdkinternal.MlKitContext;

public final class ServiceFactory2 implements ValueResolver {
   public static final ValueResolver instance = new ServiceFactory2();

   @Override
   public final Object resolve(ServiceLocator locator) {
	  return new ProviderImpl(locator.get(MlKitContext.class));
   }
}
