package unnamed;

/**
 * Short name of the observable stream used by the minified classes; every stream the operators
 * make is of this type, so it also passes as an {@link Observable} or {@link Observable2}.
 *
 * @param <T> the value type
 */
public abstract class nc2<T> extends Observable2<T> {

    public nc2() {
    }
}
