/*
 * One-method source contract: subscribe takes an ObservableSource2 that accepts T or any supertype
 * of T.
 */
package unnamed;

public interface Observable4<T> {
    void subscribe(ObservableSource2<? super T> observableSource2);
}
