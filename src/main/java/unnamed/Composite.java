package unnamed;

/**
 * A container of subscriptions that is itself disposable: it takes subscriptions (add) and ends
 * them all at once (dispose). CompositeDisposable and CompositeDisposable3 are such containers;
 * the transit fragments hold theirs through lazyComposite.
 */
public interface Composite extends Disposable, DisposableContainer {
}
