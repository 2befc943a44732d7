/*
 * Key2 that transforms a Resource<T>, given a Context and a target width and height.
 */
package unnamed;

import android.content.Context;

public interface ImageTransformation<T> extends Key2 {
  public Resource<T> transform(Context context, Resource<T> resource, int width, int height);
}
