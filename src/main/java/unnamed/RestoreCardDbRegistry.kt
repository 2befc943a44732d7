/*
 * Maps each restore-card database command type to a newly built handler. Any type without its own
 * branch gets a fallback handler.
 */
package unnamed

internal object RestoreCardDbRegistry {

    /**
     * A new handler is constructed on every call, so no handler instance is shared between
     * commands.
     */
    fun getRestoreCardDBCommand(command: RestoreCardDbCommandType): CommandHandler2 {
        return when (command) {
            RestoreCardDbCommandType.INSERT_DB_RESTORE_CARD -> InsertRestoreCardCommand()
            RestoreCardDbCommandType.GET_DB_RESTORE_CARD -> RestoreCardCommand()
            RestoreCardDbCommandType.GET_ALL_DB_RESTORE_CARD -> GetAllRestoreCardCommand()
            RestoreCardDbCommandType.GET_SIZE_DB_RESTORE_CARD -> GetRestoreCardSizeCommand()
            RestoreCardDbCommandType.DELETE_ALL_DB_RESTORE_CARD -> DeleteAllRestoreCardCommand()
            RestoreCardDbCommandType.DELETE_DB_RESTORE_CARD -> DeleteRestoreCardCommand()
            else -> FallbackRestoreCardCommand()
        }
    }
}
