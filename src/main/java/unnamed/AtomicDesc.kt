/*
 * Base for descriptors that an AtomicOp prepares and then completes.
 */
package unnamed

internal abstract class AtomicDesc {
    abstract fun prepare(op: AtomicOp<*>): Any?
    abstract fun complete(op: AtomicOp<*>, failure: Any?)

    lateinit var atomicOp: AtomicOp<*>
}
