/*
 * Declares one interface constant of type ConfigValue, set to null.
 */
package unnamed;

public interface ConstantHolder {
    public final static ConfigValue placeholder = null;
}
