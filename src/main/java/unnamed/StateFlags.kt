/*
 * Holds two mutable boolean flags, saveState and inclusive, both initially false.
 */
package unnamed

class StateFlags{
    var saveState = false

    var inclusive = false
}
