/*
 * Base for operations applied to an affected object. Two operations are ordered by their atomic
 * op's sequence number, and the comparison is false when either one lacks an atomic op.
 */
package unnamed

abstract class Operation {

    abstract val atomicOp: AtomicOp<*>?

    abstract fun perform(affected: Any?): Any?

    fun isEarlierThan(that: Operation): Boolean {
        val thisOp = atomicOp ?: return false
        val thatOp = that.atomicOp ?: return false
        return thisOp.opSequence < thatOp.opSequence
    }

    override fun toString(): String {
        return "${this.getClassSimpleName()}@${this.getHexAddress()}"
    }
}
