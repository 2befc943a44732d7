/*
 * Flowable for one fixed value: call returns it directly, and each subscriber gets a
 * ScalarSubscription carrying it.
 */
package unnamed;

public final class ScalarSupplier<T> extends AbstractFlowable<T> implements ScalarCallable<T> {
   public final T value;

   public ScalarSupplier(T value) {
      this.value = value;
   }

   @Override
   public T call() {
      return this.value;
   }

   @Override
   public void subscribeActual(ObservableSource2<? super T> subscriber) {
      subscriber.onSubscribe(new ScalarSubscription<>(subscriber, this.value));
   }
}
