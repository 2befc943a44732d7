package unnamed

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

internal abstract class SlotSegment<S : SlotSegment<S>>(
    val id: Long,
    prev: S?,
    /** initial number of pointers to this segment */
    pointers: Int
) : SegmentBase<S>(prev) {

    /** Slots count */
    abstract val maxSlots: Int

    /** Pointers count in the upper 16 bits, cleaned slots count in the lower bits */
    private val cleanedAndPointers = atomic(pointers shl 16)

    /** Increment pointers count */
    internal fun tryIncPointers(): Boolean {
        cleanedAndPointers.loop { state ->
            // A segment without pointers whose slots are all cleaned
            // cannot be used any more, unless it is the tail.
            if (state == maxSlots && !isTail) return false
            // 65536 is 1 shl 16, which adds one pointer in the upper bits.
            val update = state + 65536
            if (cleanedAndPointers.compareAndSet(state, update)) return true
        }
    }

    /** Decrement pointers count */
    internal fun decPointers(): Boolean {
        val state = cleanedAndPointers.addAndGet(-65536)
        // Returns true when the last pointer went away after all slots were cleaned, and the
        // segment is not the tail.
        return state == maxSlots && !isTail
    }

    /** Whenever slot is cleaned, this function should be invoked */
    fun onSlotCleaned() {
        val state = cleanedAndPointers.incrementAndGet()
        // Cleaning the last slot while no pointers remain removes the segment, unless it is the
        // tail.
        if (state == maxSlots && !isTail) remove()
    }

    override val removed get() = cleanedAndPointers.value == maxSlots && !isTail
}
