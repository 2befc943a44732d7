package unnamed;

/**
 * Short name of {@link Subscription} used by the minified classes.
 */
public interface aj4 extends Subscription {
}
