package unnamed;

/**
 * The screen side of a presenter: a presenter is attached to one view at a time and calls the
 * methods its sub-interface declares.
 */
public interface RewardsView {
}
