/*
 * Declares a fetcher of Resource<T> that builds a SourceMode from Options.
 */
package unnamed;

public interface DataFetcherFactory<T> extends ResourceFetcher<Resource<T>>{
    SourceMode buildFetcher(Options options);
}
