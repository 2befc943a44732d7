/*
 * Enumerates five data origins: local, remote and three cache kinds.
 */
package unnamed;

public enum DataSource2 {
  LOCAL,
  REMOTE,
  DATA_DISK_CACHE,
  RESOURCE_DISK_CACHE,
  MEMORY_CACHE
}
