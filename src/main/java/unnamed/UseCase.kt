package unnamed

/**
 * Base class for use cases
 *
 * P type of param
 * R type of return Data field of NavigationalResult
 */
internal abstract class UseCase<in P, out R> {

    /**
     * Wraps invoke's NavigationalResult into a DataState through ResultTransformer. Subclasses
     * implement invoke only.
     */
    open fun execute(param: P): AsyncResult<DataState<R>> {
        return ResultTransformer.transformResult(invoke(param))
    }

    abstract fun invoke(param: P): AsyncResult<NavigationalResult<R>>
}
