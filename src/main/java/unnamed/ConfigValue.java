package unnamed;

/**
 * A value of a configuration, as ConfigHolder and ConstantHolder hold it; readers only take it.
 */
public interface ConfigValue {
}
