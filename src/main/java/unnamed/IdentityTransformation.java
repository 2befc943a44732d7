/*
 * Transformation that returns its input resource unchanged, shared through one instance for every
 * type.
 */
package unnamed;

/**
 * An {@link Transformation2} that does nothing
 */
public class IdentityTransformation<Z> implements Transformation2<Z, Z> {
  public static final IdentityTransformation<?> INSTANCE = new IdentityTransformation<>();

  /**
   * The cast cannot fail at use, because transform never touches Z and returns its argument as
   * given.
   */
  @SuppressWarnings("unchecked")
  public static <Z> Transformation2<Z, Z> getInstance() {
    return (Transformation2<Z, Z>) INSTANCE;
  }

  @Override
  public Resource<Z> transform(Resource<Z> resource, Options options) {
    return resource;
  }
}
