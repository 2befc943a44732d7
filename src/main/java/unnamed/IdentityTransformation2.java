package unnamed;

import android.content.Context;

import java.security.MessageDigest;

/**
 * An {@link ImageTransformation} which returns a given image as-is, without any form of
 * manipulation or transformation.
 *
 * @param <T> The type of data contained in the bitmap or resource.
 */
public final class IdentityTransformation2<T> implements ImageTransformation<T> {
  /**
   * One shared instance serves every T, since transform never reads or changes the resource it is
   * given.
   */
  public static final ImageTransformation<?> INSTANCE = new IdentityTransformation2<>();

  @SuppressWarnings("unchecked")
  public static <T> IdentityTransformation2<T> getInstance() {
    // The unchecked cast holds because the class stores nothing of type T.
    return (IdentityTransformation2<T>) INSTANCE;
  }

  @Override
  public Resource<T> transform(Context context, Resource<T> resource, int outWidth, int outHeight) {
    return resource;
  }

  /**
   * Adds nothing to the cache key, because the output always equals the input.
   */
  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {

  }

}
