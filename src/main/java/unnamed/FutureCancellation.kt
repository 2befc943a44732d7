/*
 * Extensions that cancel a Future through handlers tied to a continuation's cancellation or a
 * job's completion.
 */
package unnamed

import java.util.concurrent.Future

fun CancellableContinuation<*>.cancelFutureOnCancellation(future: Future<*>) {
    invokeOnCancellation(FutureCancelHandler(future))
}

fun Job.cancelFutureOnCompletion(future: Future<*>) = invokeOnCompletion(FutureCompletionHandler(future))
