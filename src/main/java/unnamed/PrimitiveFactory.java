/*
 * Builds a public-facing P from a PrimitiveInput of B and reports both classes.
 */
package unnamed;

import java.security.GeneralSecurityException;

public interface PrimitiveFactory<B, P> {

  Class<B> getPrimitiveClass();

  Class<P> getPublicClass();

  P create(PrimitiveInput<B> input) throws GeneralSecurityException;
}
