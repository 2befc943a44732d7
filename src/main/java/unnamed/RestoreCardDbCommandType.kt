/*
 * Names the insert, delete, read and count operations on stored restore-card records.
 */
package unnamed

enum class RestoreCardDbCommandType {
    INSERT_DB_RESTORE_CARD,
    DELETE_DB_RESTORE_CARD,
    DELETE_ALL_DB_RESTORE_CARD,
    GET_ALL_DB_RESTORE_CARD,
    GET_DB_RESTORE_CARD,
    GET_SIZE_DB_RESTORE_CARD
}
