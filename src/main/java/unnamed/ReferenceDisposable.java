/*
 * A disposable that holds a non-null value, where clearing the value to null is what marks it
 * disposed.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public abstract class ReferenceDisposable<T> extends AtomicReference<T> implements Disposable {
   public ReferenceDisposable(T value) {
      super(Comparators.checkNotNull(value, "value is null"));
   }

   public abstract void onDisposed(T value);

   @Override
   public final void dispose() {
      if (this.get() != null) {
         // getAndSet lets only one of several racing dispose calls see the value, so onDisposed
         // runs at most once.
         T value = this.getAndSet(null);
         if (value != null) {
            this.onDisposed(value);
         }
      }

   }

   @Override
   public final boolean isDisposed() {
      return this.get() == null;
   }
}
