package unnamed;

/**
 * The handle a subscriber gets for its subscription; disposing it ends the subscription.
 */
public interface SubscriptionHandle extends BaseDisposable {
}
