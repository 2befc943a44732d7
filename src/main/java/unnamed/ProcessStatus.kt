/*
 * Three outcomes a process can report: still running, failed, or succeeded.
 */
package unnamed

enum class ProcessStatus {
    PROCESSING,
    FAILED,
    SUCCEED
}
