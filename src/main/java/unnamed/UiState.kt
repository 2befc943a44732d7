/*
 * Four singleton screen states, sealed so a when over them can be exhaustive.
 */
package unnamed

sealed class UiState {
    object Loading : UiState()

    object Empty : UiState()

    object Ready : UiState()

    object Failed : UiState()
}
