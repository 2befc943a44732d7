/*
 * Single-instance consumer that requests Long.MAX_VALUE items on a subscription, meaning unbounded
 * demand.
 */
package unnamed;

public enum RequestAllConsumer implements Consumer2<Subscription>
{
    INSTANCE;
    @Override
    public void accept(Subscription t) {
        t.request(Long.MAX_VALUE);
    }
}
