/*
 * Abstract base that adds nothing to CancelHandler; subclasses inherit its behavior unchanged.
 */
package unnamed

abstract class BaseAction : CancelHandler()
