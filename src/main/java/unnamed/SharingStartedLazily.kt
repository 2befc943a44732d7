/*
 * Sharing strategy that emits a single START command the first time the subscriber count becomes
 * positive, and emits nothing after that.
 */
package unnamed

internal class SharingStartedLazily : SharingStrategy {
    override fun command(subscriptionCount: ReadOnlyStateFlow<Int>): Flow<SharingCommand> = flow {
        var started = false
        subscriptionCount.collect { count ->
            if (count > 0) {
                if (!started) {
                    started = true
                    emit(SharingCommand.START)
                }
            }
        }
    }

    override fun toString(): String = "SharingStarted.Lazily"
}
