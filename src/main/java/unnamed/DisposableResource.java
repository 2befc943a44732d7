package unnamed;

/**
 * A subscription kept by a view model until it is cleared.
 */
public interface DisposableResource extends BaseDisposable {
}
