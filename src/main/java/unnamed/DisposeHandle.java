package unnamed;

/**
 * A running command or task that can be stopped through {@link #dispose()}.
 */
public interface DisposeHandle extends BaseDisposable {
}
