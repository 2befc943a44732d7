/*
 * Declares three scope values, Singleton, Factory and Scoped, with no extra data.
 */
package unnamed

enum class ComponentScope {
    Singleton,
    Factory,
    Scoped;
}
