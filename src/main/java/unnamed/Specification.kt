/*
 * Fluent value checking: startSpecification wraps a non-null value in a ValueSpecification,
 * require chains conditions on it, and compute yields the value.
 */
package unnamed

abstract class Specification<T> {
    companion object {
        fun <T : Any> T.startSpecification(
            tag: String,
            verificationMode: VerificationMode = VerificationConfig.verificationMode,
            logger: SpecificationLogger = DefaultSpecificationLogger
        ): Specification<T> {
            return ValueSpecification<T>(this, tag, verificationMode, logger)
        }
    }
    enum class VerificationMode { STRICT, LOG, QUIET }

    abstract fun require(message: String, condition: (T) -> Boolean): Specification<T>

    abstract fun compute(): T

    /**
     * For value 5 and message "too big", this returns "too big value: 5".
     */
    fun createMessage(value: Any, message: String): String {
        return "$message value: $value"
    }
}
