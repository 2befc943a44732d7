/*
 * Deprecated callback pair reporting that a data load finished or failed.
 */
package unnamed;

@Deprecated
public interface LegacyCallback2 {
    void onDataLoaded();
    void onDataError();
}
