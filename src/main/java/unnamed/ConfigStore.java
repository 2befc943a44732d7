/*
 * Declares lookups of named boolean flags and of named cipher values.
 */
package unnamed;

public interface ConfigStore {

    boolean hasFlag(String flagName);

    SymmetricCipher getValue(String name);
}
