package unnamed

/**
 * Can add listener on Scope close
 */
interface ScopeCloseListener {
    /**
     * call when the scope is closed
     */
    fun onScopeClose(scope: KoinScope)
}
