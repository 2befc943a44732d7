/*
 * Passes an unhandled coroutine exception to every CoroutineErrorHandler found through
 * ServiceLoader. Afterwards it hands the exception to the current thread's uncaught-exception
 * handler.
 */
package unnamed

import java.util.ServiceLoader
import kotlin.coroutines.CoroutineContext

/**
 * Loaded once, using the handler interface's own class loader; handlers are called in the order
 * the loader returns them.
 */
private val handlers: List<CoroutineErrorHandler> =
    ServiceLoader.load(CoroutineErrorHandler::class.java, CoroutineErrorHandler::class.java.classLoader).iterator().asSequence()
        .toList()

internal fun handleCoroutineExceptionImpl(
    context: CoroutineContext,
    exception: Throwable
) {
    // use the specified handlers
    for (handler in handlers) {
        // A failing handler does not stop the loop. Its error is combined with the original
        // exception and sent to the thread's handler, and the next handler still runs.
        try {
            handler.handleException(context, exception)
        } catch (t: Throwable) {
            // Use thread's handler if custom handler failed to handle exception
            val currentThread = Thread.currentThread()
            currentThread.uncaughtExceptionHandler.uncaughtException(
                currentThread, CoroutineExceptions.handlerException(exception, t)
            )
        }
    }
    // use thread's handler
    val currentThread = Thread.currentThread()
    // Any failure while attaching the context is ignored, so the exception is still delivered
    // below.
    runCatching { exception.addSuppressed(CoroutineContextException(context)) }
    currentThread.uncaughtExceptionHandler.uncaughtException(currentThread, exception)
}
