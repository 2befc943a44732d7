/*
 * Interface with one method that supplies its result as an Observable3 of T.
 */
package unnamed;

public interface ResultSource<T> {

    Observable3<T> getResult();
}
