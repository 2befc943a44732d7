/*
 * Subscribes to the source directly on the subscribing thread and moves only the terminal signal
 * onto the scheduler. The observer stores an error in its error field, then schedules itself with
 * scheduleDirect, and run delivers onError or onComplete to the downstream on the scheduler. The
 * reference it extends holds first the upstream Disposable and then the scheduled task's, so
 * dispose acts on whichever is current.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Subscribe on Completable
 * */
public final class SubscribeOnCompletable extends Completable {

  public final TermsResultListener source;
  public final Scheduler scheduler;

  public SubscribeOnCompletable(TermsResultListener source, Scheduler scheduler) {
    this.source = source;
    this.scheduler = scheduler;
  }

  @Override
  public void subscribeActual(CompletableObserver s) {
    // The source is called at once on the current thread; the scheduler is used only later, for
    // delivery.
    source.onResult(new SubscribeOnObserver(s, scheduler));
  }

  public static final class SubscribeOnObserver extends AtomicReference<Disposable>
          implements CompletableObserver, Disposable, Runnable {

    public final CompletableObserver downstream;

    public final Scheduler scheduler;

    public Throwable error;

    public SubscribeOnObserver(CompletableObserver downstream, Scheduler scheduler) {
      this.downstream = downstream;
      this.scheduler = scheduler;
    }

    @Override
    public void onSubscribe(Disposable s) {
      // The downstream is told of the subscription only when this is the first upstream
      // Disposable.
      if (DisposableHelper.setOnce(this, s)) {
        downstream.onSubscribe(this);
      }
    }

    @Override
    public void onError(Throwable t) {
      this.error = t;
      // The error is saved before scheduling so that run, on the scheduler thread, can tell an
      // error from completion.
      DisposableHelper.replace(this, scheduler.scheduleDirect(this));
    }

    @Override
    public void onComplete() {
      DisposableHelper.replace(this, scheduler.scheduleDirect(this));
    }

    @Override
    public void run() {
      // With no stored error, run delivers completion; the field is cleared before onError is
      // called.
      Throwable ex = error;
      if (ex != null) {
        error = null;
        downstream.onError(ex);
      } else {
        downstream.onComplete();
      }
    }

    @Override
    public void dispose() {
      DisposableHelper.dispose(this);
    }

    @Override
    public boolean isDisposed() {
      return DisposableHelper.isDisposed(get());
    }
  }
}
