/*
 * Callbacks for card updates, refresh requests and card status changes.
 */
package unnamed;

public interface CardEventListener
{
    void onCardUpdated(final CardUpdateInfo updateInfo);

    void onRefresh();

    void onStatusChanged(final CardStatusInfo statusInfo);
}
