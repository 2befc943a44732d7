package unnamed

/**
 * Ordinals follow declaration order, so ERROR has the highest ordinal, above CRITICAL.
 */
enum class LogLevel {
    /**
     * The debug log level.
     */
    DEBUG,

    /**
     * The info log level.
     */
    INFO,

    /**
     * The warn log level.
     */
    WARN,

    /**
     * The critical log level.
     */
    CRITICAL,

    /**
     * The error log level.
     */
    ERROR,
}
