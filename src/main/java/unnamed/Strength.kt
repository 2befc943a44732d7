/*
 * Defines three strength levels; declaration order gives STRONG the lowest ordinal.
 */
package unnamed

enum class Strength {
    STRONG, NORMAL, WEAK
}
