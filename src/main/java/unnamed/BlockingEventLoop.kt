/*
 * An event loop whose getThread returns the thread passed to its constructor.
 */
package unnamed

class BlockingEventLoop(private val thread: Thread) : lo0() {
    override fun getThread(): Thread = thread
}
