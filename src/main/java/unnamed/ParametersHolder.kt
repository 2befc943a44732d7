package unnamed

fun emptyParametersHolder(): DefinitionParameters = DefinitionParameters()

/**
 * Shortcut to create Definition Parameters
 * @param parameters
 */
fun parametersOf(vararg parameters: Any?): DefinitionParameters {
    // Copies the arguments into a new mutable list; no arguments give an empty list.
    return DefinitionParameters(parameters.toMutableList())
}
