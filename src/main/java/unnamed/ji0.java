package unnamed;

/**
 * Short name of {@link DisposableHelper} used by the minified stream classes; it has the same
 * helpers under the same one-letter names.
 */
public final class ji0 extends DisposableHelper {

    private ji0() {
    }
}
