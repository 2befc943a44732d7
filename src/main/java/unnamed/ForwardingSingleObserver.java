package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Passes results and errors straight downstream, but hands the disposable to the shared parent
 * reference.
 */
public final class ForwardingSingleObserver<T> implements ep3<T> {
	public final ep3<? super T> downstream;
	public final AtomicReference<ei0> parent;

	public ForwardingSingleObserver(AtomicReference<ei0> parent, ep3<? super T> downstream) {
		this.parent = parent;
		this.downstream = downstream;
	}

	@Override
	public void a(Throwable throwable) {
		downstream.a(throwable);
	}

	@Override
	public void b(ei0 disposable) {
		DisposableHelper.replace(parent, disposable);
	}

	@Override
	public void onSuccess(T value) {
		downstream.onSuccess(value);
	}
}
