/*
 * Holds one ListNode as a Java field and prints it as Removed[node].
 */
package unnamed

import kotlin.jvm.JvmField

class RemovedWrapper(@JvmField val value: ListNode) {
    override fun toString(): String {
        return "Removed[$value]"
    }
}
