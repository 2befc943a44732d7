/*
 * Describes a reusable step that turns one Single into a source of another type, so a chain of
 * operators can be packaged and applied as one.
 */
package unnamed;

public interface SingleTransformer<Upstream, Downstream> {
    SingleSource<Downstream> apply(Single<Upstream> single);
}
