/*
 * Type-safe builder that creates an opDir for root, runs init with it as receiver and returns it.
 */
package unnamed

fun buildOp(root: String, init: opDir.() -> Unit): opDir {
                val _op = opDir(root)
                _op.init()
                return _op
}
