package unnamed;

/**
 * A callback interface that is notified when a requested resource is loaded.
 */
public interface ResourceCallback {
  /**
   * Called when the requested resource is ready.
   *
   * @param resource The loaded resource.
   */
  void onResourceReady(Resource<?> resource, DataSource2 dataSource, boolean isLoadedFromAlternateCacheKey);

  /**
   * Called when an exception occurs during loading of a resource.
   */
  void onLoadFailed(GlideException e);

  Object getLock();
}
