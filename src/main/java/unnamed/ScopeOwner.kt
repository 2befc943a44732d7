/*
 * Lets a type expose a KoinScope through its read-only scope property.
 */
package unnamed

interface ScopeOwner {
    val scope: KoinScope
}
