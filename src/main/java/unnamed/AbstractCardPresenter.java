/*
 * Base presenter that calls the subclass's initialize() from this constructor, so it runs before
 * the subclass's own field initializers have run.
 */
package unnamed;

public abstract class AbstractCardPresenter<V extends LoadingErrorView> extends WeakViewHolder<V> {

    public final String logTag = getClass().getSimpleName();

    public AbstractCardPresenter() {

        initialize();
    }

    public abstract void initialize();
}
