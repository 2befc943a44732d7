package unnamed;

import android.content.Context;

/**
 * Card state controller.
 */
public class ConnectedStateFilter extends FilterStateController<ConnectableCard> {

  public ConnectedStateFilter(Context context, ClientCallback clientCallback) {
    // The filtered states come from CardStateManager.getInstance for this context and callback.
    super(CardStateManager.getInstance(context, clientCallback).getCardStates());
  }

  /**
   * Filtering depend on the network type the item requires
   * @param cardItem
   * @return {@code true} if the item requires a connected network
   */
  @Override
  public boolean isItemValid(CardItem cardItem)  {
    // Any other required NetworkType fails the check.
    return cardItem.constraints.getRequiredNetworkType() == NetworkType.CONNECTED;
  }

  /**
   * valid check for {@link ConnectableCard}
   * @param card
   * @return {@code true} unless both {@link ConnectableCard#isConnected()} and
   * {@link ConnectableCard#isHideWhenConnected()} are true
   */
  @Override
  public boolean isValueValid(ConnectableCard card) {
    // A card that is connected but not marked hide-when-connected stays visible.
    return !(card.isConnected() && card.isHideWhenConnected());
  }
}
