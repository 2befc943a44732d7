/*
 * Declares one interface constant, VALUES, implicitly static, final and null.
 */
package unnamed;

public interface Defaults {
    DefaultEntry VALUES = null;
}
