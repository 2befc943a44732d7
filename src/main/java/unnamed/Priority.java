/*
 * Four priority levels; ordinal() follows the declaration order from IMMEDIATE to LOW.
 */
package unnamed;

public enum Priority {
    IMMEDIATE,
    HIGH,
    NORMAL,
    LOW
}
