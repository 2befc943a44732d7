/*
 * Callback for a resource load: onFailure gets the Glide error, and onReady gets the result and
 * its source.
 */
package unnamed;

import com.bumptech.glide.load.engine.GlideException;

public interface LoadListener<R> {
  boolean onFailure(GlideException e, Object model, LoadTarget<R> target,
      boolean isFirstResource);

  boolean onReady(R resource, Object model, LoadTarget<R> target, DataSource2 dataSource,
      boolean isFirstResource);
}
