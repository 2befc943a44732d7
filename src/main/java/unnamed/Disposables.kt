package unnamed

/**
 * A handle that is disposed already, for an observer that must not get any event.
 */
fun disposed(): Disposable = DisposableHelper.DISPOSED
