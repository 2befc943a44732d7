package unnamed

/**
 * The provisioning screens' name for ProvState.
 */
typealias ProvStateCode = ProvState
