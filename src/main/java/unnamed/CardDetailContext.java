package unnamed;

/**
 * What the card detail's broadcast receiver reaches through the shared holder: the loader that
 * takes in a changed card list and the controller that reloads the card shown.
 */
public class CardDetailContext {
    public CardDataLoader dataLoader;
    public CardDetailController presenter;
}
