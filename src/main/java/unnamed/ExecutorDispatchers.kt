package unnamed

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService

// Wraps the executor service in a dispatcher.
@JvmName("from")
fun ExecutorService.asCoroutineDispatcher(): ExecutorDispatcher = ExecutorServiceDispatcher(this)


// Unwraps an executor that already wraps a dispatcher, otherwise wraps the executor.
@JvmName("from")
fun Executor.asCoroutineDispatcher(): CoroutineDispatcher = (this as? DispatcherExecutor)?.dispatcher
    ?: ExecutorServiceDispatcher(this)


// Unwraps a dispatcher that already wraps an executor, otherwise wraps the dispatcher.
fun CoroutineDispatcher.asExecutor(): Executor = (this as? ExecutorDispatcher)?.executor ?: DispatcherExecutor(this)
