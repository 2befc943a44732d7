/*
 * SingleObserver that passes success and error signals straight to a downstream observer. It keeps
 * the upstream subscription in a shared AtomicReference instead of announcing it downstream.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class ForwardingSingleObserver<T> implements SingleObserver<T> {
	public final SingleObserver<? super T> downstream;
	public final AtomicReference<BaseDisposable> parent;

	public ForwardingSingleObserver(AtomicReference<BaseDisposable> parent, SingleObserver<? super T> downstream) {
		this.parent = parent;
		this.downstream = downstream;
	}

	@Override
	public void onError(Throwable throwable) {
		downstream.onError(throwable);
	}

	@Override
	public void onSubscribe(Disposable disposable) {
		// The downstream observer never receives onSubscribe; the Disposable goes only to
		// DisposableHelper.replace with the shared parent reference.
		DisposableHelper.replace(parent, disposable);
	}

	@Override
	public void onSuccess(T value) {
		downstream.onSuccess(value);
	}
}
