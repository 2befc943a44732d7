package unnamed;

/**
 * One entry of the default values, the type that Defaults declares its field with.
 */
public interface DefaultEntry extends DefaultValues {
}
