/*
 * Heap element that records which heap holds it and at what index.
 */
package unnamed

interface HeapEntry {
    var heap: Heap<*>?
    var index: Int
}
