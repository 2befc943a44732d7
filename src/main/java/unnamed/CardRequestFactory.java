/*
 * Builds a Matcher2 of R from a DataSource2 model, passing a refresh flag.
 */
package unnamed;

public interface CardRequestFactory<R> {
    Matcher2<R> fetch(DataSource2 model, boolean refresh);
}
