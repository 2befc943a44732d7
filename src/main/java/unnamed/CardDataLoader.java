package unnamed;

/**
 * Told when the card list in the card database has changed, before the card detail redraws.
 */
public interface CardDataLoader {
    void onCardsChanged();
}
