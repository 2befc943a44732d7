/*
 * Fixed list of service categories; ordinals follow declaration order.
 */
package unnamed;

public enum ServiceCategory {
    GEAR_OS, CA, GM, GP, TPK, PUSH, MP_FULL, MP_MINI, ALL_APPS
}
