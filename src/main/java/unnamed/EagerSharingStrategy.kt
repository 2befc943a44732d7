/*
 * Sharing strategy that emits START once and ignores the subscriber count entirely.
 */
package unnamed

private class EagerSharingStrategy : SharingStrategy {

    override fun command(subscriptionCount: ReadOnlyStateFlow<Int>): Flow<SharingCommand> =
        flowOf(SharingCommand.START)

    override fun toString(): String = "SharingStarted.Eagerly"
}
