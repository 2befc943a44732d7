package unnamed;

/**
 * The handle returned when a stream is subscribed with callbacks; disposing it stops the callbacks.
 */
public interface RxDisposable extends BaseDisposable {
}
