/*
 * Wraps each navigational result as a success holding its data and next step, and replaces an
 * upstream error with a typed error state.
 */
package unnamed

class ResultTransformer<U> : StreamTransformer<NavigationalResult<U>, DataState<out U>> {
    override fun apply(upstream: ValueStream<NavigationalResult<U>>): ValueStreamSource<DataState<out U>> = upstream
        .map<DataState<U>> { DataState.Success(it.data, it.nextStep) }
        .onErrorReturn {
            val errorType = getErrorType(it)
            Logger3.log("apply, it: $it")
            DataState.Error(errorType, it)
        }
}
