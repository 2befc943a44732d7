package unnamed;

/**
 * The default values that Defaults holds; readers only take them.
 */
public interface DefaultValues {
}
