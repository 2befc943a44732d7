package unnamed;

/**
 * Where loaded data came from, e.g. a local file (LOCAL) or the network (REMOTE).
 */
public enum DataSource {
    LOCAL,
    REMOTE,
    DATA_DISK_CACHE,
    RESOURCE_DISK_CACHE,
    MEMORY_CACHE
}
