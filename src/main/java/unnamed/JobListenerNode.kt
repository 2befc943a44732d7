/*
 * Listener node tied to a job; disposing it removes the node from that job.
 */
package unnamed

internal abstract class JobListenerNode : JobNodeBase(), DisposableHandle2, Incomplete {
     /**
      * Must be set before dispose or toString is called.
      */
     lateinit var job: JobSupport

    override fun dispose() = job.removeNode(this)
    override val isActive: Boolean get() = true
    override val list: NodeList? get() = null
    override fun toString(): String = "${this.classSimpleName}@${this.hexAddress}[job@${job.hexAddress}]"
}
