/*
 * Registers DigitalIdentifier instances and reads Long values by string key.
 */
package unnamed;

public interface IdentifierStore {
    void register(DigitalIdentifier id);

    Long readLong(String str);
}
