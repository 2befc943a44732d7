/*
 * Top-level wrappers that pass their arguments straight to CoroutineBuildersKt2 or
 * BlockingBuildersKt. Each block is taken as a plain function of a scope and a Continuation whose
 * Any? return carries either a value or a suspension marker.
 */
package unnamed

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Start has no default but follows the defaulted context, so a caller who omits context must pass
 * start by name.
 */
fun <T> async(
        scope: CoroutineScope,
        context: CoroutineContext = EmptyCoroutineContext,
        start: CoroutineStart,
        block: Function2<CoroutineScope, Continuation<T>, Any?>
): Deferred<T> = CoroutineBuildersKt2.async(scope, context, start, block)

suspend fun <T> invoke(
        dispatcher: CoroutineDispatcher,
        block: Function2<CoroutineScope, Continuation<T>, Any?>
): T = CoroutineBuildersKt2.invoke(dispatcher, block)

fun launch(
        scope: CoroutineScope,
        context: CoroutineContext = EmptyCoroutineContext,
        start: CoroutineStart,
        block: Function2<CoroutineScope, Continuation<Unit>, Any?>
): Job = CoroutineBuildersKt2.launch(scope, context, start, block)

/**
 * This wrapper delegates to BlockingBuildersKt, while the others use CoroutineBuildersKt2.
 */
fun <T> runBlocking(
        context: CoroutineContext = EmptyCoroutineContext,
        block: Function2<CoroutineScope, Continuation<T>, Any?>
): T = BlockingBuildersKt.runBlocking(context, block)

suspend fun <T> withContext(
        context: CoroutineContext,
        block: Function2<CoroutineScope, Continuation<T>, Any?>
): T = CoroutineBuildersKt2.withContext(context, block)
