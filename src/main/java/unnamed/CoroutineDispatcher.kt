package unnamed

/**
 * The coroutine dispatcher of kotlinx.coroutines, under the name the dispatcher helpers of this
 * package use.
 */
typealias CoroutineDispatcher = kotlinx.coroutines.CoroutineDispatcher
